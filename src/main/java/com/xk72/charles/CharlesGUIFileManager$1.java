package com.xk72.charles;

import com.xk72.charles.gui.lib.CharlesAction;
import com.xk72.charles.gui.lib.ExtendedJOptionPane;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Opens one or more chosen files. An "All Available" filter built from the ten individual filters
 * is listed first and selected by default.
 */
class CharlesGUIFileManager$1 extends CharlesAction
{
	final ZIaC outer;

	CharlesGUIFileManager$1(ZIaC b1, String s, String s0)
	{
		super(s, s0);
		this.outer = b1;
	}

	public void actionPerformed(ActionEvent e)
	{
		JFileChooser f = com.xk72.charles.gui.lib.dBAt.lcJx();

		// combined filter accepting every supported type
		com.xk72.charles.lib.HMVI allFilter = new com.xk72.charles.lib.HMVI();
		// Adding a file type means updating both this combined list and the choosable filters
		// below.
		allFilter.lcJx(this.outer.lcJx.lcJx());
		allFilter.lcJx(this.outer.KcPF.lcJx());
		allFilter.lcJx(this.outer.JZlU.lcJx());
		allFilter.lcJx(this.outer.dGDk.lcJx());
		allFilter.lcJx(this.outer.yNVB.lcJx());
		allFilter.lcJx(this.outer.kolx.lcJx());
		allFilter.lcJx(this.outer.mFqd.lcJx());
		allFilter.lcJx(this.outer.ZqDL.lcJx());
		allFilter.lcJx(this.outer.ZQXb.lcJx());
		allFilter.lcJx(this.outer.chaj.lcJx());
		allFilter.KcPF("All Available");
		allFilter.lcJx(false);

		f.addChoosableFileFilter(allFilter);
		f.addChoosableFileFilter(this.outer.lcJx);
		f.addChoosableFileFilter(this.outer.KcPF);
		f.addChoosableFileFilter(this.outer.JZlU);
		f.addChoosableFileFilter(this.outer.dGDk);
		f.addChoosableFileFilter(this.outer.yNVB);
		f.addChoosableFileFilter(this.outer.kolx);
		f.addChoosableFileFilter(this.outer.mFqd);
		f.addChoosableFileFilter(this.outer.ZqDL);
		f.addChoosableFileFilter(this.outer.ZQXb);
		f.addChoosableFileFilter(this.outer.chaj);
		f.setFileFilter(allFilter);
		f.setMultiSelectionEnabled(true);
		// The dialog is parented to the active window. Nothing happens on cancel.
		if (f.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				this.outer.lcJx(f.getSelectedFiles());
			}
			catch (Exception ex)
			{
				// The error is printed and shown in a dialog, not rethrown.
				ex.printStackTrace();
				ExtendedJOptionPane.lcJx(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), "Charles could not open this file due to the following error: " + com.xk72.charles.lib.OQHd.lcJx(ex), "Open Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
