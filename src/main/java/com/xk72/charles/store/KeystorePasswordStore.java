/*
 * Keeps passwords as secret-key entries in a PKCS12 keystore that is held in memory and mirrored
 * to a file. One fixed password protects both the file and every entry. Every setPassword rewrites
 * the whole file, and all failures are wrapped in CharlesPasswordStoreException.
 */
package com.xk72.charles.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.spec.SecretKeySpec;

/**
 * The password store in a PKCS12 keystore file, created when absent and written on each set.
 */
public class KeystorePasswordStore implements CharlesPasswordStore
{
	private static final char[] STORE_PASSWORD = "proxy".toCharArray();

	private final File file;
	private final KeyStore keyStore;

	public KeystorePasswordStore(File file) throws CharlesPasswordStoreException
	{
		this.file = file;
		try
		{
			this.keyStore = KeyStore.getInstance("PKCS12");
			if (!file.exists())
			{
				this.keyStore.load(null, null);
				// After saving an empty store, both branches go through the same load. So a file
				// that cannot be read, such as one holding plain text, fails here.
				this.save();
			}
			try (InputStream in = new FileInputStream(file))
			{
				this.keyStore.load(in, STORE_PASSWORD);
			}
		}
		catch (Exception e)
		{
			throw new CharlesPasswordStoreException(e);
		}
	}

	public synchronized String getPassword(String key) throws CharlesPasswordStoreException
	{
		try
		{
			Key secret = this.keyStore.getKey(key, STORE_PASSWORD);
			// The key's raw bytes are the UTF-8 password; an unknown alias gives null.
			return secret == null ? null : new String(secret.getEncoded(), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			throw new CharlesPasswordStoreException(e);
		}
	}

	public synchronized void setPassword(String key, String password) throws CharlesPasswordStoreException
	{
		try
		{
			// The password bytes become key material labelled AES. An empty password makes
			// SecretKeySpec throw IllegalArgumentException, which is wrapped like any other
			// failure.
			this.keyStore.setEntry(key, new KeyStore.SecretKeyEntry(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES")), new KeyStore.PasswordProtection(STORE_PASSWORD));
			this.save();
		}
		catch (Exception e)
		{
			throw new CharlesPasswordStoreException(e);
		}
	}

	private void save() throws Exception
	{
		try (OutputStream out = new FileOutputStream(this.file))
		{
			this.keyStore.store(out, STORE_PASSWORD);
		}
	}
}
