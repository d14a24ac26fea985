/* Stand-in for the data agent library: why an event could not be delivered. */
package com.opentext.dataagent.api.diagnostic;

public enum FailReason
{
	CONNECTION_FAILED
}
