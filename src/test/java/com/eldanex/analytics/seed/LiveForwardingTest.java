/*
 * Runs the example program against a prepared environment and checks that its login and its search
 * reach the collector for user 1002.
 */
package com.eldanex.analytics.seed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LiveForwardingTest
{
	/**
	 * The README's example, which does the server's part for the notifier.
	 */
	@Test
	public void loginAndSearchArriveAsLoginAndKeywordSearchEvents() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			// The example is launched by its path as a single source file, so this test too
			// depends on the project root being the working directory.
			assertEquals(0, run.await(run.start(AgentRun.JAVA, "-cp", AgentRun.CP, "examples/LiveForwarding.java",
				"jsmith", "12", " sunset ", "beach"), 90));
			// The term given as " sunset " is expected trimmed, and the terms appear sorted
			// because lines() sorts array values.
			assertEquals(asList("KEYWORD_SEARCH 1002 beach,sunset 12", "LOGIN 1002 jsmith true"),
				run.lines(null, "type", "userId", "_loginName", "_successful", "_keywordList", "_numResults"));
		}
	}
}
