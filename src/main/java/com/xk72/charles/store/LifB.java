package com.xk72.charles.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The password store in a PKCS12 keystore file, created when absent and written on each set.
 */
public class LifB implements ZYaH
{
	private static final char[] STORE_PASSWORD = "proxy".toCharArray();
	private static final KeyStore.PasswordProtection PROTECTION = new KeyStore.PasswordProtection(STORE_PASSWORD);

	private final File file;
	private final KeyStore keyStore;

	public LifB(File file) throws CharlesPasswordStoreException
	{
		this.file = file;
		try
		{
			this.keyStore = KeyStore.getInstance("PKCS12");
			if (file.exists())
			{
				try (InputStream in = new FileInputStream(file))
				{
					this.keyStore.load(in, STORE_PASSWORD);
				}
			}
			else
			{
				this.keyStore.load(null, STORE_PASSWORD);
				this.save();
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
			KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) this.keyStore.getEntry(key, PROTECTION);
			if (entry == null)
				return null;
			PBEKeySpec spec = (PBEKeySpec) SecretKeyFactory.getInstance("PBE").getKeySpec(entry.getSecretKey(), PBEKeySpec.class);
			return new String(spec.getPassword());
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
			this.keyStore.setEntry(key, new KeyStore.SecretKeyEntry(SecretKeyFactory.getInstance("PBE").generateSecret(new PBEKeySpec(password.toCharArray()))), PROTECTION);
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
