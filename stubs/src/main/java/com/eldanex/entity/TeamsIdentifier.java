/* Stand-in for the media management server's client API: an identifier, equal to any other
 * identifier (of whatever subclass) that has the same id string. */
package com.eldanex.entity;

public class TeamsIdentifier
{
	private final String _id;

	public TeamsIdentifier(String id)
	{
		_id = id;
	}

	public String asString()
	{
		return _id;
	}

	public boolean equalsId(TeamsIdentifier other)
	{
		return (other != null) && java.util.Objects.equals(_id, other._id);
	}

	@Override
	public boolean equals(Object other)
	{
		return (other instanceof TeamsIdentifier) && equalsId((TeamsIdentifier) other);
	}

	@Override
	public int hashCode()
	{
		return java.util.Objects.hashCode(_id);
	}

	@Override
	public String toString()
	{
		return _id;
	}
}
