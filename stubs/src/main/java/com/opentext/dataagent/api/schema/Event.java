/* Stand-in for the data agent library: an event the data agent sends. */
package com.opentext.dataagent.api.schema;

public interface Event
{
}
