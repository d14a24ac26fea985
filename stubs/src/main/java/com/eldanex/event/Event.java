/* Stand-in for the media management server's client API: a server event, built by the agent or
 * read from the stored event log of the repository file. */
package com.eldanex.event;

import com.eldanex.common.NameValue;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.user.UserIdentifier;

import java.util.Date;
import java.util.List;

public class Event
{
	private EventConstants.EventContextType contextType;
	// A numeric code given by whoever builds the event; the stand-in only keeps it.
	private int typeCode;
	private TeamsIdentifier eventId;
	private Date time;
	private UserIdentifier userId;
	private String objectId;
	private String objectName;
	private String objectType;
	private String message;
	private NameValue[] data;
	private String xmlContent;
	// Position in the stored event log, set by EventServices; null for events built by the agent.
	private transient Long sequence;

	public Event(EventConstants.EventContextType contextType, int typeCode, TeamsIdentifier eventId)
	{
		this.contextType = contextType;
		this.typeCode = typeCode;
		this.eventId = eventId;
	}

	public Event(EventConstants.EventContextType contextType, int typeCode, TeamsIdentifier eventId, NameValue[] data)
	{
		this(contextType, typeCode, eventId);
		this.data = data;
	}

	private Event()
	{
	}

	public TeamsIdentifier getEventId()
	{
		return eventId;
	}

	public Date getTime()
	{
		return time;
	}

	public void setTime(Date time)
	{
		this.time = time;
	}

	public UserIdentifier getUserId()
	{
		return userId;
	}

	public void setUserId(UserIdentifier userId)
	{
		this.userId = userId;
	}

	public Long getSequence()
	{
		return sequence;
	}

	public void setSequence(Long sequence)
	{
		this.sequence = sequence;
	}

	public String getObjectId()
	{
		return objectId;
	}

	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}

	public String getObjectName()
	{
		return objectName;
	}

	public void setObjectName(String objectName)
	{
		this.objectName = objectName;
	}

	public void setObjectType(String objectType)
	{
		this.objectType = objectType;
	}

	public void setObjectData(String objectId, String objectName, String objectType)
	{
		this.objectId = objectId;
		this.objectName = objectName;
		this.objectType = objectType;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public NameValue[] getData()
	{
		return data;
	}

	public void setData(NameValue[] data)
	{
		this.data = data;
	}

	public void setData(List<NameValue> data)
	{
		this.data = data.toArray(new NameValue[0]);
	}

	public String getXmlContent()
	{
		return xmlContent;
	}
}
