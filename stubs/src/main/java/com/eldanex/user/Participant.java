/* Stand-in for the media management server's client API: a user's personal details. */
package com.eldanex.user;

public class Participant
{
	private String firstName;
	private String lastName;

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}
}
