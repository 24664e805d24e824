/*
 * Wraps any failure of a password store as its cause.
 */
package com.xk72.charles.store;

public class CharlesPasswordStoreException extends Exception
{
	public CharlesPasswordStoreException(Throwable cause)
	{
		super(cause);
	}
}
