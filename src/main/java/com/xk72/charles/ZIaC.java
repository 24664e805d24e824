package com.xk72.charles;

import com.xk72.charles.proxy.Transaction;
import com.xk72.charles.lib.HMVI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The window's file manager: the file filters, and the session tabs, the first being the recording
 * session.
 */
public class ZIaC extends sIcU
{
	static final Logger VoLO = Logger.getLogger(ZIaC.class.getName());

	final HMVI lcJx = filter("HTTP Archive", "har");
	final HMVI KcPF = filter("JSON", "json");
	final HMVI JZlU = filter("JSON Lines", "jsonl");
	final HMVI dGDk = filter("XML", "xml");
	final HMVI yNVB = filter("CSV", "csv");
	final HMVI kolx = filter("Tab-separated", "tsv");
	final HMVI mFqd = filter("Trace", "trace");
	final HMVI ZqDL = filter("Access log", "log");
	final HMVI ZQXb = filter("HTTP requests", "http");
	final HMVI chaj = filter("URL list", "txt");

	final JTabbedPane tabs = new JTabbedPane();
	final List<DefaultTableModel> sessions = new ArrayList<DefaultTableModel>();

	ZIaC()
	{
		this.addTab("Recording Session", List.of());
	}

	private static HMVI filter(String description, String extension)
	{
		HMVI filter = new HMVI();
		filter.lcJx(extension);
		filter.KcPF(description);
		return filter;
	}

	/**
	 * Opens each file as a new tab named after it.
	 */
	void lcJx(File[] files) throws IOException
	{
		for (File file : files)
		{
			this.addTab(file.getName(), this.read(file));
		}
	}

	/**
	 * Adds the files' transactions to the selected tab.
	 */
	void KcPF(File[] files) throws IOException
	{
		for (File file : files)
		{
			this.addRows(this.tabs.getSelectedIndex(), this.read(file));
		}
	}

	void record(Transaction transaction)
	{
		SwingUtilities.invokeLater(() -> this.addRows(0, List.of(transaction)));
	}

	private void addTab(String name, List<Transaction> transactions)
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Method", "URL", "Status" }, 0);
		this.sessions.add(model);
		this.tabs.addTab(name, new JScrollPane(new JTable(model)));
		this.tabs.setSelectedIndex(this.tabs.getTabCount() - 1);
		this.addRows(this.tabs.getTabCount() - 1, transactions);
	}

	private void addRows(int tab, List<Transaction> transactions)
	{
		DefaultTableModel model = this.sessions.get(tab);
		for (Transaction t : transactions)
		{
			model.addRow(new Object[] { t.method, t.url, t.status });
		}
	}
}
