/* Stand-in for the data agent library: a custom attribute attached to an event. */
package com.opentext.dataagent.api.schema;

public interface CustomAttribute
{
}
