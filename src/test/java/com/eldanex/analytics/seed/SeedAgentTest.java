/*
 * Runs the seed agent as a child JVM against a fresh AgentRun and checks its exit codes and
 * output, the events the collector receives, and what it writes into repository.json. The runs
 * cover the users, assets, logs and all modes, an unknown mode, and the -h, -before and -force
 * options. The last two tests freeze or kill the collector during a run to check that events are
 * resent and that the agent reconnects.
 */
package com.eldanex.analytics.seed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The seed agent's jobs, each run as its users run it against a copy of the example.
 */
public class SeedAgentTest
{
	@Test
	public void helpPrintsSyntaxAndBadDateExits21() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			assertEquals(0, run.runAgent("-h"));
			assertTrue(run.output, run.output.contains("SYNTAX : SeedAgent [-mode all|users|assets|logs]"));
			// Exit code 21 is expected both for a date that cannot be parsed and for -before given
			// with no value.
			assertEquals(21, run.runAgent("-before", "yesterday"));
			assertEquals(21, run.runAgent("-before"));
		}
	}

	/**
	 * Without its login file the agent does not log in; a mode that names no worker does nothing;
	 * without the database the asset workers fail. None records a seed.
	 */
	@Test
	public void runsThatCannotWorkSendAndRecordNothing() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			// Port 1 gives a JDBC URL where the test expects no database, so the asset workers
			// cannot reach the queue.
			run.setPreference("COMMON.JDBC.JDBC_URL", "jdbc:postgresql://localhost:1/otmm");
			for (String mode : new String[] {"none", "assets"})
			{
				assertEquals(0, run.runAgent("-mode", mode));
				// dataAgents staying an empty array means no seed record was written; the mode
				// serves as the assertion message.
				assertEquals(mode, "[]", JsonParser.parseString(Files.readString(run.home.resolve("repository.json")))
					.getAsJsonObject().getAsJsonObject("analytics").get("dataAgents").toString());
			}
			Files.delete(run.home.resolve("servers/index_SEC.cfg"));
			// With the login file removed, the users run must exit with code 1 and the collector
			// must receive no events.
			assertEquals(1, run.runAgent("-mode", "users"));
			assertEquals(asList(), run.events());
		}
	}

	/**
	 * Review 2001 is listed twice; its events are sent once.
	 */
	@Test
	public void usersModeSendsUsersGroupsAndTheirReviews() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			// Appending the first review again makes the review list name review 2001 twice.
			run.edit(repo -> repo.getAsJsonArray("reviews").add(repo.getAsJsonArray("reviews").get(0)));
			assertEquals(0, run.runAgent("-mode", "users"));
			assertEquals(asList("1001 tsuper", "1002 jsmith", "1003 amiller", "1004 bkhan"),
				run.lines("ADD_USER", "userId", "_loginName"));
			// Group 10 arrives as two events, one holding users 1002 and 1003 and one holding
			// 1004, so a group's members may be split across events.
			assertEquals(asList("10 Marketing 1002,1003", "10 Marketing 1004"),
				run.lines("ADD_USERS_TO_GROUP", "_groupId", "_groupName", "_userIdList"));
			assertEquals(asList("2001 1002", "2002 1003"), run.lines("CREATE_REVIEW", "_reviewId", "userId"));
			assertEquals(asList("2001 2026-03-15T00:00:00.000+0000", "2002 2026-03-20T00:00:00.000+0000"),
				run.lines("START_REVIEW", "_reviewId", "_dueDate"));
			assertEquals(asList("2001 1003", "2001 1004", "2002 1002"),
				run.lines("CREATE_REVIEW_TASK", "_reviewId", "_reviewerId"));
			assertEquals(asList("2001 a10001,a10003", "2002 a10004"),
				run.lines("ADD_REVIEW_ASSETS", "_reviewId", "_assetIdList"));
			// The total is 4 users + 2 group events + 2 creates + 2 starts + 3 tasks + 2 asset
			// lists = 15, which shows the duplicated review added no events.
			assertEquals(15, run.events().size());
		}
	}

	@Test
	public void assetsModeSendsFoldersAssetsLinksAndConfiguredMetadata() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			// Removing the second configured field leaves ELX.FIELD.PRIORITY as the only attribute
			// the metadata events are expected to carry.
			run.edit(repo -> AgentRun.analytics(repo).getAsJsonArray("configuredMetadataFields").remove(1));
			assertEquals(0, run.runAgent("-mode", "assets"));
			assertEquals(asList("f10001 ELX.TREE.PUBLIC", "f10002 f10001"),
				run.lines("CREATE_FOLDER", "_folderId", "_parentFolderId"));
			assertEquals(asList("f10001 a10001", "f10002 a10002,a10003,a10004"),
				run.lines("ADD_ASSETS_TO_FOLDER", "_folderId", "_assetIdList"));
			assertEquals(asList("f10001 f10002"), run.lines("FOLDER_PARENTS_UPDATED", "_folderId", "_folderIdList"));
			// a10002 yields only its content size 0; its name and MIME type are absent or null, so
			// lines() leaves them out.
			assertEquals(asList("a10001 spring-banner.jpg image/jpeg 245760", "a10002 0",
				"a10003 spring-logo.png image/png 51200", "a10004 spring-teaser.mp4 video/mp4 10485760"),
				run.lines("ADD_ASSET", "_assetId", "_name", "_mimeType", "_contentSize"));
			assertEquals(asList("a10003"), run.lines("CHECKOUT_ASSET", "_assetId"));
			assertEquals(asList("a10004 a10001 Variant of"),
				run.lines("ADD_LINK", "_sourceAssetId", "_destinationAssetId", "_linkType"));
			assertEquals(asList("a10001 ELX.FIELD.PRIORITY=2", "a10003 ELX.FIELD.PRIORITY=1", "a10004 ELX.FIELD.PRIORITY=3"),
				run.lines("ASSET_METADATA_MODIFIED", "_assetId", "customAttributes"));
			// The total is 2 folders + 2 asset lists + 1 parents update + 4 assets + 1 checkout +
			// 1 link + 3 metadata events = 14.
			assertEquals(14, run.events().size());
		}
	}

	@Test
	public void logsModeBeforeADaySendsTheStoredEventsUpToThatDay() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			assertEquals(0, run.runAgent("-mode", "logs", "-before", "20260303"));
			StringBuilder before = new StringBuilder();
			for (String line : run.lines(null, "datetime", "type", "userId", "_loginName"))
			{
				// Each line starts with its ISO datetime, so string comparison orders the lines by
				// time. No event may fall after 2026-03-03, the day given as yyyyMMdd.
				assertTrue(line, line.compareTo("2026-03-04") < 0);
				// Only events before that day are pinned exactly; events on the day itself are
				// allowed but not checked.
				if (line.compareTo("2026-03-03") < 0)
					before.append(line).append('\n');
			}
			assertEquals("2026-03-01T08:55:00.000+0000 LOGIN 1001 tsuper\n"
				+ "2026-03-01T09:10:00.000+0000 LOGIN 1002 jsmith\n"
				+ "2026-03-02T17:30:00.000+0000 LOGOUT 1001 tsuper\n", before.toString());
		}
	}

	@Test
	public void secondRunSendsOnlyNewMetadataAndForceSendsAllAgain() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			run.edit(repo -> AgentRun.analytics(repo).getAsJsonArray("configuredMetadataFields").remove(1));
			assertEquals(0, run.runAgent("-mode", "assets"));
			run.edit(repo -> AgentRun.analytics(repo).getAsJsonArray("configuredMetadataFields")
				.addAll(AgentRun.array("[{'fieldId':'ELX.FIELD.CAMPAIGN','processed':false}]")));
			// CAMPAIGN is added as an unprocessed field between the two runs, so the second run is
			// expected to send only its metadata events, with no asset or folder events at all.
			assertEquals(0, run.runAgent("-mode", "assets"));
			assertEquals(asList("ASSET_METADATA_MODIFIED a10001 ELX.FIELD.CAMPAIGN=\"Spring 2026\"",
				"ASSET_METADATA_MODIFIED a10002 ELX.FIELD.CAMPAIGN=\"Spring 2026\"",
				"ASSET_METADATA_MODIFIED a10004 ELX.FIELD.CAMPAIGN=\"Spring 2026 teaser\"",
				"FOLDER_METADATA_MODIFIED f10002 ELX.FIELD.CAMPAIGN=\"Spring 2026\""),
				run.lines(null, "type", "_assetId", "_folderId", "customAttributes"));
			// With -force, every asset and folder is sent again even though two runs have already
			// sent them.
			assertEquals(0, run.runAgent("-mode", "assets", "-force"));
			assertEquals(asList("a10001", "a10002", "a10003", "a10004"), run.lines("ADD_ASSET", "_assetId"));
			assertEquals(asList("f10001", "f10002"), run.lines("CREATE_FOLDER", "_folderId"));
		}
	}

	/**
	 * The collector is suspended before the agent connects, so the agent waits on its first
	 * acknowledgement until the collector is killed; a new one comes up on the same port.
	 */
	@Test
	public void failedEventsAreResentWhenTheCollectorComesBack() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			// SIGSTOP freezes the collector without closing its socket, and using the kill command
			// ties this test to a Unix-like system.
			assertEquals(0, new ProcessBuilder("kill", "-STOP", String.valueOf(run.collector.pid())).start().waitFor());
			Process agent = run.start(AgentRun.agentCommand("-mode", "logs"));
			run.waitFor(run.log, "to: CONNECTED", 30);
			// The first sleep gives the agent time to try a send into the frozen collector. The
			// second gives the killed collector's port time to be released before a new collector
			// binds it.
			Thread.sleep(2000);
			assertTrue(run.collector.destroyForcibly().waitFor(10, TimeUnit.SECONDS));
			Thread.sleep(2000);
			// The new collector starts with a fresh output file and mark, so events() reads only
			// what it received; that must include all eleven stored events.
			run.startCollector();
			assertEquals(0, run.await(agent, 150));
			assertTrue(run.output, run.output.contains("ERROR sending event"));
			// Only the last summary is checked. It must contain no "(name) : count" entry, which
			// means no event was still failed when the agent exited.
			String failed = run.output.substring(run.output.lastIndexOf("FAILed Events:"));
			assertFalse(failed, failed.matches("(?s).*\\(\\w+\\) : \\d+.*"));
			assertEquals(asList("2026-03-01T08:55:00.000+0000 LOGIN", "2026-03-01T09:10:00.000+0000 LOGIN",
				"2026-03-02T17:30:00.000+0000 LOGOUT", "2026-03-03T10:15:00.000+0000 KEYWORD_SEARCH",
				"2026-03-04T11:00:00.000+0000 DOWNLOAD_ASSET", "2026-03-04T11:05:00.000+0000 PREVIEW_ASSET",
				"2026-03-05T09:00:00.000+0000 DELETE_ASSET", "2026-03-05T14:00:00.000+0000 CREATE_REVIEW",
				"2026-03-05T14:05:00.000+0000 START_REVIEW", "2026-03-06T09:30:00.000+0000 CREATE_REVIEW_TASK",
				"2026-03-06T16:00:00.000+0000 COMPLETE_REVIEW_TASK"), run.lines(null, "datetime", "type"));
		}
	}

	/**
	 * No collector listens when the first worker dispatches: that worker fails, and the next one
	 * connects to the collector started meanwhile.
	 */
	@Test
	public void aCollectorStartedAfterTheFirstDispatchFailedGetsTheLaterEvents() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			// The collector is killed before the agent starts, so the first worker finds nothing
			// listening on the port.
			assertTrue(run.collector.destroyForcibly().waitFor(10, TimeUnit.SECONDS));
			Process agent = run.start(AgentRun.agentCommand("-mode", "all"));
			// Waiting for the error in the log makes sure the new collector comes up only after
			// the first worker has failed.
			run.waitFor(run.log, "ERROR initializing Data Agent module", 30);
			run.startCollector();
			assertEquals(0, run.await(agent, 90));
			assertFalse(run.output, run.events().isEmpty());
		}
	}
}
