/*
 * A plain bean holding the current profile name, null until set.
 */
package com.xk72.charles.config;

public class StartupConfiguration
{
	private String currentProfile;

	public String getCurrentProfile()
	{
		return this.currentProfile;
	}

	public void setCurrentProfile(String currentProfile)
	{
		this.currentProfile = currentProfile;
	}
}
