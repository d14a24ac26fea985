/* Stand-in for the data agent library: callbacks on each delivery outcome and connection change. */
package com.opentext.dataagent.api.diagnostic;

import com.opentext.dataagent.api.schema.Event;

public class DataAgentDiagnostics
{
	public void success(Event event)
	{
	}

	public void fail(Event event, FailReason reason)
	{
	}

	public void stateChange(DataAgentState oldState, DataAgentState newState)
	{
	}
}
