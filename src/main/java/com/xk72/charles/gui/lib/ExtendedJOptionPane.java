/*
 * A JOptionPane subclass that adds no behaviour of its own.
 */
package com.xk72.charles.gui.lib;

import javax.swing.JOptionPane;

public class ExtendedJOptionPane extends JOptionPane
{
}
