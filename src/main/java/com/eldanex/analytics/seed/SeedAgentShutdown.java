package com.eldanex.analytics.seed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shutdown hook that stops the manager thread and the main loop of the agent.
 */

class SeedAgentShutdown extends Thread
{
	private static Log _Log = LogFactory.getLog(SeedAgentShutdown.class);

	/**
	 * Sets both stop flags, ending the manager's wait loop and the main loop.
	 */
	@Override
	public void run()
	{
		_Log.info("MyShutdown hook called");
		_Log.info("Shutting Down");
		SeedAgentManagerThread.stopAgent();
		SeedAgent.shutdown();
	}

}
