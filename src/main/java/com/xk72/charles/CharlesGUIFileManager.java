/*
 * Shows transactions in a set of tabbed tables and fills them from files or from live traffic.
 * Each tab owns one table model in sessions, kept at the same index as its tab because addTab
 * appends to both together. Tab 0, made by the constructor, receives live transactions through
 * record. open reads each chosen file into a new tab of its own, importFiles appends to whichever
 * tab is selected, and the two nested actions build the file chooser and report failures.
 */
package com.xk72.charles;

import com.xk72.charles.gui.lib.CharlesAction;
import com.xk72.charles.gui.lib.ExtendedJOptionPane;
import com.xk72.charles.lib.Exceptions;
import com.xk72.charles.lib.ExtensionFileFilter;
import com.xk72.charles.proxy.Transaction;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The file filters, and the session tabs, the first being the recording session.
 */
public class CharlesGUIFileManager extends CharlesFileManager
{
	/**
	 * Used by ImportAction to log failed imports.
	 */
	static final Logger LOG = Logger.getLogger(CharlesGUIFileManager.class.getName());

	/**
	 * Each filter accepts exactly one extension. These ten must match the extensions
	 * CharlesFileManager.read dispatches on, or the chooser offers files that read then rejects.
	 */
	final ExtensionFileFilter harFilter = filter("HTTP Archive", "har");
	final ExtensionFileFilter jsonFilter = filter("JSON", "json");
	final ExtensionFileFilter jsonLinesFilter = filter("JSON Lines", "jsonl");
	final ExtensionFileFilter xmlFilter = filter("XML", "xml");
	final ExtensionFileFilter csvFilter = filter("CSV", "csv");
	final ExtensionFileFilter tsvFilter = filter("Tab-separated", "tsv");
	final ExtensionFileFilter traceFilter = filter("Trace", "trace");
	final ExtensionFileFilter logFilter = filter("Access log", "log");
	final ExtensionFileFilter httpFilter = filter("HTTP requests", "http");
	final ExtensionFileFilter urlListFilter = filter("URL list", "txt");

	final JTabbedPane tabs = new JTabbedPane();
	/**
	 * Index i holds the model shown in tab i; addRows relies on this pairing.
	 */
	final List<DefaultTableModel> sessions = new ArrayList<DefaultTableModel>();

	CharlesGUIFileManager()
	{
		// Creating this tab first keeps the recording session at index 0, which record always
		// writes to.
		this.addTab("Recording Session", List.of());
	}

	private static ExtensionFileFilter filter(String description, String extension)
	{
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtensions(extension);
		filter.setDescription(description);
		return filter;
	}

	/**
	 * Opens each file as a new tab named after it.
	 */
	void open(File[] files) throws IOException
	{
		for (File file : files)
		{
			// The file is read in full before its tab exists, so a failing file adds no tab. The
			// exception stops the loop, which leaves the tabs from earlier files in place and the
			// later files unread.
			this.addTab(file.getName(), this.read(file));
		}
	}

	/**
	 * Adds the files' transactions to the selected tab.
	 */
	void importFiles(File[] files) throws IOException
	{
		for (File file : files)
		{
			// The selection is read again for each file. The constructor adds a tab and addTab
			// selects every new one, so a tab is always selected. Rows from earlier files stay if
			// a later file fails.
			this.addRows(this.tabs.getSelectedIndex(), this.read(file));
		}
	}

	void record(Transaction transaction)
	{
		// Proxy connection threads call this through the registry, so the row is added later on
		// the Swing event thread, where table models must be changed.
		SwingUtilities.invokeLater(() -> this.addRows(0, List.of(transaction)));
	}

	private void addTab(String name, List<Transaction> transactions)
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Method", "URL", "Status" }, 0);
		this.sessions.add(model);
		this.tabs.addTab(name, new JScrollPane(new JTable(model)));
		// Selecting the new tab first means a later import goes into the file just opened.
		this.tabs.setSelectedIndex(this.tabs.getTabCount() - 1);
		this.addRows(this.tabs.getTabCount() - 1, transactions);
	}

	private void addRows(int tab, List<Transaction> transactions)
	{
		DefaultTableModel model = this.sessions.get(tab);
		for (Transaction t : transactions)
		{
			// Each row copies the three values at this moment, so later changes to the transaction
			// do not reach the table.
			model.addRow(new Object[] { t.method, t.url, t.status });
		}
	}

	/**
	 * Opens one or more chosen files. An "All Available" filter built from the ten individual filters
	 * is listed first and selected by default.
	 */
	static class OpenAction extends CharlesAction
	{
		final CharlesGUIFileManager outer;

		OpenAction(CharlesGUIFileManager outer, String name, String description)
		{
			super(name, description);
			this.outer = outer;
		}

		public void actionPerformed(ActionEvent e)
		{
			// A new chooser is made on every call, so it opens on the default directory rather
			// than the last one used.
			JFileChooser f = new JFileChooser();

			// combined filter accepting every supported type
			ExtensionFileFilter allFilter = new ExtensionFileFilter();
			// Adding a file type means updating both this combined list and the choosable filters
			// below.
			allFilter.addExtensions(this.outer.harFilter.getExtensions());
			allFilter.addExtensions(this.outer.jsonFilter.getExtensions());
			allFilter.addExtensions(this.outer.jsonLinesFilter.getExtensions());
			allFilter.addExtensions(this.outer.xmlFilter.getExtensions());
			allFilter.addExtensions(this.outer.csvFilter.getExtensions());
			allFilter.addExtensions(this.outer.tsvFilter.getExtensions());
			allFilter.addExtensions(this.outer.traceFilter.getExtensions());
			allFilter.addExtensions(this.outer.logFilter.getExtensions());
			allFilter.addExtensions(this.outer.httpFilter.getExtensions());
			allFilter.addExtensions(this.outer.urlListFilter.getExtensions());
			allFilter.setDescription("All Available");
			allFilter.setShowExtensions(false);

			f.addChoosableFileFilter(allFilter);
			f.addChoosableFileFilter(this.outer.harFilter);
			f.addChoosableFileFilter(this.outer.jsonFilter);
			f.addChoosableFileFilter(this.outer.jsonLinesFilter);
			f.addChoosableFileFilter(this.outer.xmlFilter);
			f.addChoosableFileFilter(this.outer.csvFilter);
			f.addChoosableFileFilter(this.outer.tsvFilter);
			f.addChoosableFileFilter(this.outer.traceFilter);
			f.addChoosableFileFilter(this.outer.logFilter);
			f.addChoosableFileFilter(this.outer.httpFilter);
			f.addChoosableFileFilter(this.outer.urlListFilter);
			// Selecting the combined filter makes all ten types visible at once, and multiple
			// selection lets one open produce several tabs.
			f.setFileFilter(allFilter);
			f.setMultiSelectionEnabled(true);
			// The dialog is parented to the active window. Nothing happens on cancel.
			if (f.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) == JFileChooser.APPROVE_OPTION)
			{
				try
				{
					// When the error dialog appears, files before the failing one already have
					// their tabs.
					this.outer.open(f.getSelectedFiles());
				}
				catch (Exception ex)
				{
					// The error is printed and shown in a dialog, not rethrown.
					ex.printStackTrace();
					ExtendedJOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), "Charles could not open this file due to the following error: " + Exceptions.getMessage(ex), "Open Failed", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Imports the chosen files through outer.importFiles, using the same combined filter and dialog
	 * setup.
	 */
	static class ImportAction extends CharlesAction
	{
		final CharlesGUIFileManager outer;

		ImportAction(CharlesGUIFileManager outer, String name, String description)
		{
			super(name, description);
			this.outer = outer;
		}

		public void actionPerformed(ActionEvent e)
		{
			JFileChooser f = new JFileChooser();

			// combined filter accepting every supported type
			ExtensionFileFilter allFilter = new ExtensionFileFilter();
			// This combined list repeats OpenAction's and must be kept in step with it and with
			// the choosable filters below.
			allFilter.addExtensions(this.outer.harFilter.getExtensions());
			allFilter.addExtensions(this.outer.jsonFilter.getExtensions());
			allFilter.addExtensions(this.outer.jsonLinesFilter.getExtensions());
			allFilter.addExtensions(this.outer.xmlFilter.getExtensions());
			allFilter.addExtensions(this.outer.csvFilter.getExtensions());
			allFilter.addExtensions(this.outer.tsvFilter.getExtensions());
			allFilter.addExtensions(this.outer.traceFilter.getExtensions());
			allFilter.addExtensions(this.outer.logFilter.getExtensions());
			allFilter.addExtensions(this.outer.httpFilter.getExtensions());
			allFilter.addExtensions(this.outer.urlListFilter.getExtensions());
			allFilter.setDescription("All Available");
			allFilter.setShowExtensions(false);

			f.addChoosableFileFilter(allFilter);
			f.addChoosableFileFilter(this.outer.harFilter);
			f.addChoosableFileFilter(this.outer.jsonFilter);
			f.addChoosableFileFilter(this.outer.jsonLinesFilter);
			f.addChoosableFileFilter(this.outer.xmlFilter);
			f.addChoosableFileFilter(this.outer.csvFilter);
			f.addChoosableFileFilter(this.outer.tsvFilter);
			f.addChoosableFileFilter(this.outer.traceFilter);
			f.addChoosableFileFilter(this.outer.logFilter);
			f.addChoosableFileFilter(this.outer.httpFilter);
			f.addChoosableFileFilter(this.outer.urlListFilter);
			f.setFileFilter(allFilter);
			f.setMultiSelectionEnabled(true);
			if (f.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) == JFileChooser.APPROVE_OPTION)
			{
				try
				{
					// Rows from files before a failing one stay in the selected tab.
					this.outer.importFiles(f.getSelectedFiles());
				}
				catch (Exception ex)
				{
					// Failures are logged at WARNING and shown in an error dialog, not rethrown.
					LOG.log(Level.WARNING, "Import Failed", ex);
					ExtendedJOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), Exceptions.getMessage(ex), "Import Failed", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
