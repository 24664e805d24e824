/*
 * Holds one static check that answers false on every call.
 */
package com.xk72.charles;

/**
 * Stand-in for the licence check. No key scheme is part of this source, so every registration is
 * refused.
 */
final class kKPk
{
	static boolean lcJx()
	{
		return false;
	}
}
