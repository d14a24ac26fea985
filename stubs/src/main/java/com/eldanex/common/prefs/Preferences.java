/* Stand-in for the media management server's client API: preferences, read from the properties
 * file $TEAMS_HOME/Tresource with keys COMPONENT.SECTION.NAME. */
package com.eldanex.common.prefs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Preferences
{
	private static Properties _properties = null;

	public static String getPreference(String component, String section, String name)
	{
		return properties().getProperty(component + "." + section + "." + name);
	}

	public static String getPreference(String component, String section, String name, String defaultValue)
	{
		return properties().getProperty(component + "." + section + "." + name, defaultValue);
	}

	public static int getIntPreference(String component, String section, String name, int defaultValue)
	{
		String value = getPreference(component, section, name);
		try
		{
			return (value == null) ? defaultValue : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Loaded once; a missing TEAMS_HOME or file gives no preferences.
	 */
	private static synchronized Properties properties()
	{
		if (_properties == null)
		{
			_properties = new Properties();
			try (InputStream in = new FileInputStream(System.getenv("TEAMS_HOME") + "/Tresource"))
			{
				_properties.load(in);
			}
			catch (IOException e)
			{
				// no preferences: every lookup gives null or its default
			}
		}
		return _properties;
	}
}
