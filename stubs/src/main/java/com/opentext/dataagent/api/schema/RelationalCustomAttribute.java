/* Stand-in for the data agent library: a custom attribute value that belongs to one object. */
package com.opentext.dataagent.api.schema;

public class RelationalCustomAttribute implements CustomAttribute
{
	private final ObjectType objectType;
	private final String objectId;
	private final Object value;

	private RelationalCustomAttribute(ObjectType objectType, String objectId, Object value)
	{
		this.objectType = objectType;
		this.objectId = objectId;
		this.value = value;
	}

	public static RelationalCustomAttribute create(ObjectType objectType, String objectId, Object value)
	{
		return new RelationalCustomAttribute(objectType, objectId, value);
	}
}
