/*
 * Abstracts reading one file into its list of transactions.
 */
package com.xk72.charles;

import com.xk72.charles.proxy.Transaction;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface FileManager
{
	List<Transaction> read(File file) throws IOException;
}
