/* Stand-in for the data agent library: the client that sends events to the data collection service. */
package com.opentext.dataagent.api;

import com.opentext.dataagent.api.schema.DefaultEvent;

public interface DataAgent
{
	void collect(DefaultEvent event);

	void close();
}
