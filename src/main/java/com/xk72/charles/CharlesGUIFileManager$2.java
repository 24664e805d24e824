package com.xk72.charles;

import com.xk72.charles.gui.lib.CharlesAction;
import com.xk72.charles.gui.lib.ExtendedJOptionPane;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Imports the chosen files through outer.KcPF, using the same combined filter and dialog setup.
 */
class CharlesGUIFileManager$2 extends CharlesAction
{
	final ZIaC outer;

	CharlesGUIFileManager$2(ZIaC b1, String s, String s0)
	{
		super(s, s0);
		this.outer = b1;
	}

	public void actionPerformed(ActionEvent e)
	{
		JFileChooser f = com.xk72.charles.gui.lib.dBAt.lcJx();

		// combined filter accepting every supported type
		com.xk72.charles.lib.HMVI allFilter = new com.xk72.charles.lib.HMVI();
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
		if (f.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				this.outer.KcPF(f.getSelectedFiles());
			}
			catch (Exception ex)
			{
				// Failures are logged at WARNING and shown in an error dialog, not rethrown.
				ZIaC.VoLO.log(Level.WARNING, "Import Failed", ex);
				ExtendedJOptionPane.lcJx(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), com.xk72.charles.lib.OQHd.lcJx(ex), "Import Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
