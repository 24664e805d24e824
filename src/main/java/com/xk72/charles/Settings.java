/*
 * Keeps everything under a .proxy folder in the user's home, which getFolder creates on every
 * call. config.xml holds the main configuration and profiles/<name>.xml holds each profile, all
 * written and read with XMLEncoder and XMLDecoder. load falls back to a default configuration when
 * config.xml is missing, and profile names map straight to file names.
 */
package com.xk72.charles;

import com.xk72.charles.config.CharlesConfiguration;
import com.xk72.charles.config.ToolConfiguration;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The configuration folder, the saved configuration and its profiles, one XMLEncoder file each.
 */
public final class Settings
{
	private static final String PROFILE_SUFFIX = ".xml";

	public static String getFolder()
	{
		File folder = new File(System.getProperty("user.home"), ".proxy");
		folder.mkdirs();
		return folder.getPath();
	}

	public static String getInstallFolder()
	{
		// Returns the parent of this class's code source: the folder holding the jar, or the
		// parent of a classes directory.
		return new File(Settings.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParent();
	}

	public static CharlesConfiguration load()
	{
		try
		{
			return read(new File(getFolder(), "config.xml"));
		}
		catch (FileNotFoundException e)
		{
			return new CharlesConfiguration();
		}
	}

	public static void save(CharlesConfiguration config) throws IOException
	{
		write(config, new File(getFolder(), "config.xml"));
	}

	public static void saveProfile(CharlesConfiguration config, String name, boolean overwrite) throws IOException
	{
		// A null name saves to default.xml.
		File file = profile(name == null ? "default" : name);
		if (!overwrite && file.exists())
			throw new IOException("Profile already exists: " + name);
		write(config, file);
	}

	/**
	 * Loads the profile's proxy and tool settings through the setters, so tool listeners hear
	 * them.
	 */
	public static void loadProfile(String name, CharlesConfiguration config) throws IOException
	{
		// Only the port and the tool flags are copied, into the caller's existing object rather
		// than replacing it, so listeners registered on its ToolConfiguration stay attached.
		CharlesConfiguration saved = read(profile(name));
		config.getProxyConfiguration().setPort(saved.getProxyConfiguration().getPort());
		ToolConfiguration tools = config.getToolConfiguration();
		for (Map.Entry<String, Boolean> tool : saved.getToolConfiguration().tools.entrySet())
		{
			tools.setToolEnabled(tool.getKey(), tool.getValue());
		}
	}

	public static void deleteProfile(String name) throws IOException
	{
		// delete also returns false for a missing profile, so deleting one fails too.
		if (!profile(name).delete())
			throw new IOException("Could not delete profile: " + name);
	}

	public static void renameProfile(String oldName, String newName) throws IOException
	{
		File target = profile(newName);
		// Refuses when the source is missing or the target exists, so a rename never overwrites a
		// profile.
		if (!profile(oldName).exists() || target.exists() || !profile(oldName).renameTo(target))
			throw new IOException("Could not rename profile " + oldName + " to " + newName);
	}

	public static List<String> getProfiles()
	{
		List<String> names = new ArrayList<String>();
		String[] files = new File(getFolder(), "profiles").list();
		// list returns null while the profiles folder does not exist, which gives an empty result.
		// Names without the suffix are skipped, and "work.xml" becomes "work".
		for (String file : files == null ? new String[0] : files)
		{
			if (file.endsWith(PROFILE_SUFFIX))
				names.add(file.substring(0, file.length() - PROFILE_SUFFIX.length()));
		}
		Collections.sort(names);
		return names;
	}

	private static File profile(String name)
	{
		return new File(new File(getFolder(), "profiles"), name + PROFILE_SUFFIX);
	}

	private static CharlesConfiguration read(File file) throws FileNotFoundException
	{
		// Closing the decoder closes the stream. A missing file surfaces as FileNotFoundException,
		// which load turns into defaults.
		try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(file)))
		{
			return (CharlesConfiguration) decoder.readObject();
		}
	}

	private static void write(CharlesConfiguration config, File file) throws IOException
	{
		// Creates the profiles folder on the first save.
		file.getParentFile().mkdirs();
		try (XMLEncoder encoder = new XMLEncoder(new FileOutputStream(file)))
		{
			encoder.writeObject(config);
		}
	}
}
