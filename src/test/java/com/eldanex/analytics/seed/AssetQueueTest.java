package com.eldanex.analytics.seed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

public class AssetQueueTest
{
	/**
	 * With a block of one asset each of the two asset threads claims its share of the queue one
	 * row at a time.
	 */
	@Test
	public void seedOfMoreAssetsThanABlockSendsEveryAssetAndEmptiesTheQueue() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			run.setPreference("INDEXING.COMMON.ASSET_BLOCK_SIZE", "1");
			assertEquals(0, run.runAgent("-mode", "assets"));
			assertEquals(asList("a10001", "a10002", "a10003", "a10004"), run.lines("ADD_ASSET", "_assetId"));
			assertEquals(asList("f10001", "f10002"), run.lines("CREATE_FOLDER", "_folderId"));
			assertEquals(0, run.queueRows());
		}
	}

	/**
	 * a10002 is queued already, claimed by a thread of another host sharing the queue.
	 */
	@Test
	public void rowsClaimedOnAnotherHostAreLeftToIt() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			try (Connection db = run.db(); Statement st = db.createStatement())
			{
				st.execute("INSERT INTO OTMM_ANALYTICS_ASSET_QUEUE (ASSET_ID, STATUS) VALUES ('a10002', 'otherhost#1')");
			}
			assertEquals(0, run.runAgent("-mode", "assets"));
			assertEquals(asList("a10001", "a10003", "a10004"), run.lines("ADD_ASSET", "_assetId"));
			assertEquals(1, run.queueRows());
		}
	}
}
