/*
 * Gives the context a Swing face: a GUI file manager, a registry that also copies each transaction
 * into the recording tab, dialogs for information, errors and choices, and a main window. onStart
 * builds the menus and the frame on the Swing event thread, then queues an automatic update check
 * without waiting for the window.
 */
package com.xk72.charles;

import com.xk72.charles.gui.lib.CharlesAction;
import com.xk72.charles.proxy.ProxyRegistry;
import com.xk72.charles.proxy.Transaction;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The window's context: Swing dialogs, the main window and the recording session.
 */
public class GUIContext extends CharlesContext
{
	private JFrame frame;

	protected FileManager createFileManager()
	{
		return new CharlesGUIFileManager();
	}

	protected ProxyRegistry createProxyRegistry()
	{
		// The cast holds because createFileManager here returns CharlesGUIFileManager. The file
		// manager must already exist when this runs.
		CharlesGUIFileManager fileManager = (CharlesGUIFileManager) this.getFileManager();
		return new ProxyRegistry()
		{
			public void add(Transaction transaction)
			{
				super.add(transaction);
				// The base add runs first, then the recording tab gets a row.
				fileManager.record(transaction);
			}
		};
	}

	public void info(String title, String message)
	{
		JOptionPane.showMessageDialog(this.frame, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public void error(String title, String error, Throwable t)
	{
		super.error(title, error, t);
		// Until onStart's task has run the frame is null, and the dialog is then centered on
		// screen with no owner. A null message falls back to one taken from the throwable.
		JOptionPane.showMessageDialog(this.frame, error != null ? error : com.xk72.charles.lib.Exceptions.getMessage(t), title, JOptionPane.ERROR_MESSAGE);
	}

	public int options(String title, String text, String helpTopic, int messageType, String[] optionLabels, String defaultOption)
	{
		// Returns the index of the chosen label, or JOptionPane.CLOSED_OPTION when the dialog is
		// closed without a choice.
		return JOptionPane.showOptionDialog(this.frame, text, title, JOptionPane.DEFAULT_OPTION, messageType, null, optionLabels, defaultOption);
	}

	protected void onStart()
	{
		SwingUtilities.invokeLater(() ->
		{
			ResourceBundle bundle = this.getBundle();
			CharlesGUIFileManager fileManager = (CharlesGUIFileManager) this.getFileManager();
			JMenu file = new JMenu(bundle.getString("file"));
			file.add(new CharlesGUIFileManager.OpenAction(fileManager, bundle.getString("file.open"), bundle.getString("file.open")));
			file.add(new CharlesGUIFileManager.ImportAction(fileManager, bundle.getString("file.import"), bundle.getString("file.import")));
			file.addSeparator();
			file.add(new CharlesAction(bundle.getString("file.quit"), bundle.getString("file.quit"))
			{
				public void actionPerformed(ActionEvent e)
				{
					GUIContext.this.exit(0, false);
				}
			});
			JMenu help = new JMenu(bundle.getString("help"));
			help.add(new CharlesAction(bundle.getString("help.update"), bundle.getString("help.update"))
			{
				public void actionPerformed(ActionEvent e)
				{
					UpdateChecker.checkForUpdates(true);
				}
			});
			JMenuBar menuBar = new JMenuBar();
			menuBar.add(file);
			menuBar.add(help);

			this.frame = new JFrame("The proxy " + this.getVersionName());
			this.frame.setJMenuBar(menuBar);
			this.frame.add(fileManager.tabs);
			// Closing the window does nothing by itself; the listener below sends it through exit,
			// the same path as Quit.
			this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			this.frame.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					GUIContext.this.exit(0, false);
				}
			});
			this.frame.setSize(900, 600);
			this.frame.setVisible(true);
		});
		// The check is queued straight away rather than inside the Swing task, so it does not wait
		// for the window to be built.
		UpdateChecker.checkForUpdates(false);
	}
}
