/* Stand-in for the data agent library: the type of an object events refer to (an enum of the application). */
package com.opentext.dataagent.api.schema;

public interface ObjectType
{
}
