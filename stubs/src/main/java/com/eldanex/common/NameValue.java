/* Stand-in for the media management server's client API: one name/value pair of event data. */
package com.eldanex.common;

public class NameValue
{
	private String name;
	private String value;

	public NameValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
