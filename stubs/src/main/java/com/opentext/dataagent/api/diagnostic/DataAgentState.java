/* Stand-in for the data agent library: the connection state reported to the diagnostics. */
package com.opentext.dataagent.api.diagnostic;

public enum DataAgentState
{
	CONNECTED,
	DISCONNECTED
}
