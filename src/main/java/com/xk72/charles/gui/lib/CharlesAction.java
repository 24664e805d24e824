/*
 * Base Swing action whose constructor sets the display name and stores the description as its
 * tooltip text.
 */
package com.xk72.charles.gui.lib;

import javax.swing.AbstractAction;

public abstract class CharlesAction extends AbstractAction
{
	public CharlesAction(String name, String description)
	{
		super(name);
		this.putValue(SHORT_DESCRIPTION, description);
	}
}
