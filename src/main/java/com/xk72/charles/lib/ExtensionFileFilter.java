/*
 * File-chooser filter that passes folders and files whose extension is in its set, and can list
 * those extensions in its description. The set keeps insertion order, so the list shows them in
 * the order they were added.
 */
package com.xk72.charles.lib;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders too.
 */
public class ExtensionFileFilter extends FileFilter
{
	private final Set<String> extensions = new LinkedHashSet<String>();
	private String description;
	private boolean showExtensions = true;

	public void addExtensions(String... extensions)
	{
		this.extensions.addAll(Arrays.asList(extensions));
	}

	public String[] getExtensions()
	{
		return this.extensions.toArray(new String[0]);
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Whether the description lists the extensions.
	 */
	public void setShowExtensions(boolean showExtensions)
	{
		this.showExtensions = showExtensions;
	}

	public boolean accept(File f)
	{
		String name = f.getName();
		// Only the file name is lowercased, so extensions must be added in lower case. A name with
		// no dot is compared whole, so a file named "csv" matches a "csv" extension.
		return f.isDirectory() || this.extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
	}

	public String getDescription()
	{
		// With "Sessions" and extensions csv, tsv this gives "Sessions (*.csv, *.tsv)".
		return this.showExtensions ? this.description + " (*." + String.join(", *.", this.extensions) + ")" : this.description;
	}
}
