/* Stand-in for the data agent library: the type of an event (an enum of the application). */
package com.opentext.dataagent.api.schema;

public interface EventType
{
}
