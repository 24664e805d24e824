/*
 * Stores named byte arrays as files in one folder, which put creates if missing. get returns null
 * for a name that has no file.
 */
package com.xk72.charles.store;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileStore
{
	private final File folder;

	public FileStore(File folder)
	{
		this.folder = folder;
	}

	public void put(String name, byte[] data) throws IOException
	{
		this.folder.mkdirs();
		Files.write(new File(this.folder, name).toPath(), data);
	}

	public byte[] get(String name) throws IOException
	{
		File file = new File(this.folder, name);
		return file.exists() ? Files.readAllBytes(file.toPath()) : null;
	}
}
