package com.xk72.charles.gui.lib;

import javax.swing.JFileChooser;

public final class dBAt
{
	public static JFileChooser lcJx()
	{
		return new JFileChooser();
	}
}
