/* Stand-in for the media management server's client API: the local host name. */
package com.eldanex.common.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostnameUtils
{
	public static String getHostname()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			return "localhost";
		}
	}
}
