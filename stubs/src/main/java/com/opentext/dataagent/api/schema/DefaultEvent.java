/* Stand-in for the data agent library: the base of every event class; the data agent sends all of its
 * fields and those of its subclasses. */
package com.opentext.dataagent.api.schema;

import java.util.Date;
import java.util.Map;

public class DefaultEvent implements Event
{
	private final EventType type;
	private Object context;
	private Date datetime;
	private String userId;
	private Map<String, CustomAttribute> customAttributes;

	protected DefaultEvent(EventType type)
	{
		this.type = type;
	}

	public EventType getType()
	{
		return type;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setDatetime(Date datetime)
	{
		this.datetime = datetime;
	}

	public Object getContext()
	{
		return context;
	}

	public void setContext(Object context)
	{
		this.context = context;
	}

	public Map<String, CustomAttribute> getCustomAttributes()
	{
		return customAttributes;
	}

	public void setCustomAttributes(Map<String, CustomAttribute> customAttributes)
	{
		this.customAttributes = customAttributes;
	}
}
