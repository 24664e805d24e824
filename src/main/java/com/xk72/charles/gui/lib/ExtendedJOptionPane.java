package com.xk72.charles.gui.lib;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ExtendedJOptionPane extends JOptionPane
{
	public static void lcJx(Component parent, Object message, String title, int messageType)
	{
		showMessageDialog(parent, message, title, messageType);
	}
}
