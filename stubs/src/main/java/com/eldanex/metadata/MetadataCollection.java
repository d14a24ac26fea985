/* Stand-in for the media management server's client API: the loaded metadata fields of an asset
 * and its values for them. */
package com.eldanex.metadata;

import com.eldanex.entity.TeamsIdentifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataCollection
{
	private final MetadataField[] _fields;
	private final Map<TeamsIdentifier, MetadataValue> _values = new HashMap<TeamsIdentifier, MetadataValue>();

	/**
	 * @param values the asset's stored values (may be null); those of other fields are left out
	 */
	public MetadataCollection(List<MetadataField> fields, List<MetadataValue> values)
	{
		_fields = fields.toArray(new MetadataField[0]);
		for (MetadataField field : _fields)
		{
			if (values != null)
			{
				for (MetadataValue value : values)
				{
					if (field.getId().equalsId(value.fieldId))
					{
						_values.put(field.getId(), value);
					}
				}
			}
		}
	}

	public int size()
	{
		return _fields.length;
	}

	public MetadataField[] getAllMetadataFields()
	{
		return _fields;
	}

	/**
	 * Null when the asset has no value for the field.
	 */
	public MetadataValue getValueForField(TeamsIdentifier fieldId)
	{
		return _values.get(fieldId);
	}
}
