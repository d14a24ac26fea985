/*
 * Each test edits repository.json before a single agent run, feeding the agent inputs the example
 * data lacks, and then reads the events the collector received. Two tests loop over a flag and
 * build a fresh AgentRun for each value, so each pass starts from the unmodified example.
 */
package com.eldanex.analytics.seed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rules the jobs rest on, each on inputs that no job test gives: the notifier's mapping, the
 * configuration's already-seen and force rules, the dispatcher's date limit.
 */
public class SeedRulesTest
{
	@Test
	public void notifierMapsLoginsExportsAndReviewUpdates() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			run.edit(repo -> {
				// The eight stored events come in pairs: a successful and a failed login, an
				// export with and without the 1-Click Download entry, two review updates and two
				// task updates, only one of each update pair carrying a due date.
				repo.add("events", AgentRun.array("["
					+ "{'eventId':'10001','time':'2026-03-01T08:00:00','userId':'1002','objectId':'1002','objectName':'jsmith',"
					+ "'message':'Login Successful'},"
					+ "{'eventId':'10001','time':'2026-03-01T08:01:00','userId':'1003','objectId':'1003','objectName':'amiller',"
					+ "'message':'Login Failed: account locked'},"
					+ "{'eventId':'20012','time':'2026-03-01T09:00:00','userId':'1003','objectId':'a10001',"
					+ "'data':[{'name':'1-Click Download','value':'true'}]},"
					+ "{'eventId':'20012','time':'2026-03-01T09:01:00','userId':'1003','objectId':'a10004',"
					+ "'data':[{'name':'Format','value':'original'}]},"
					+ "{'eventId':'50061','time':'2026-03-01T10:00:00','userId':'1002','objectId':'2001',"
					+ "'data':[{'name':'Review Due','value':'03/25/2026'}]},"
					+ "{'eventId':'50061','time':'2026-03-01T10:01:00','userId':'1002','objectId':'2002',"
					+ "'data':[{'name':'Review Name','value':'Teaser'}]},"
					+ "{'eventId':'61003','time':'2026-03-01T11:00:00','userId':'1003','objectId':'3101',"
					+ "'data':[{'name':'Review Job Task Due','value':'03/19/2026'}]},"
					+ "{'eventId':'61003','time':'2026-03-01T11:01:00','userId':'1003','objectId':'3102',"
					+ "'data':[{'name':'Review Job Id For Task','value':'3001'}]}]"));
				// Enabling 50061 and 61003 lets the stored review and task updates be considered
				// for sending.
				AgentRun.analytics(repo).getAsJsonArray("configuredEvents")
					.addAll(AgentRun.array("[{'eventId':'50061','enabled':true},{'eventId':'61003','enabled':true}]"));
			});
			assertEquals(0, run.runAgent("-mode", "logs"));
			// Eight stored events give six lines: the review update and the task update without a
			// due date send nothing. The due dates in MM/dd/yyyy form arrive as UTC midnight
			// datetimes.
			assertEquals(asList("DOWNLOAD_ASSET a10001", "EXPORT_ASSET a10004", "LOGIN amiller false", "LOGIN jsmith true",
				"UPDATE_REVIEW 2001 2026-03-25T00:00:00.000+0000", "UPDATE_REVIEW_TASK 3101 2026-03-19T00:00:00.000+0000"),
				run.lines(null, "type", "_loginName", "_successful", "_assetId", "_reviewId", "_taskId", "_dueDate",
					"_taskDueDate"));
		}
	}

	/**
	 * a10003 holds only a field without a data type: its metadata event has no custom attributes.
	 */
	@Test
	public void metadataValuesFollowTheirDataTypeAndCustomOnlyDropsEventsWithoutThem() throws Exception
	{
		// expected is built once; a10003 is removed only in the second pass, after the first pass
		// has compared the full list.
		List<String> expected = new ArrayList<>(asList(
			"a10001 ELX.FIELD.CAMPAIGN=\"Spring 2026\",ELX.FIELD.COUNT=7,ELX.FIELD.PRIORITY=2,ELX.FIELD.SCORE=4.5",
			"a10002 ELX.FIELD.CAMPAIGN=\"Spring 2026\"", "a10003",
			"a10004 ELX.FIELD.CAMPAIGN=\"Spring 2026 teaser\",ELX.FIELD.PRIORITY=3"));
		for (boolean customOnly : new boolean[] {false, true})
		{
			try (AgentRun run = new AgentRun())
			{
				run.edit(repo -> {
					// COUNT is INTEGER and SCORE is FLOAT, so their values print unquoted as 7 and
					// 4.5. NOTE has no data type and never shows up among the attributes.
					repo.getAsJsonArray("metadataFields").addAll(AgentRun.array(
						"[{'id':'ELX.FIELD.COUNT','dataType':'INTEGER'},{'id':'ELX.FIELD.SCORE','dataType':'FLOAT'},{'id':'ELX.FIELD.NOTE'}]"));
					JsonObject analytics = AgentRun.analytics(repo);
					analytics.getAsJsonArray("configuredMetadataFields").addAll(AgentRun.array(
						"[{'fieldId':'ELX.FIELD.COUNT'},{'fieldId':'ELX.FIELD.SCORE'},{'fieldId':'ELX.FIELD.NOTE'}]"));
					analytics.getAsJsonObject("reportingConfiguration").addProperty("customMetadataOnly", customOnly);
					JsonArray assets = repo.getAsJsonArray("assets");
					assets.get(0).getAsJsonObject().getAsJsonArray("metadata").addAll(AgentRun.array(
						"[{'fieldId':'ELX.FIELD.COUNT','value':'7'},{'fieldId':'ELX.FIELD.SCORE','value':'4.5'}]"));
					// The metadata of a10003 is replaced by the untyped NOTE field alone, so its
					// event has no custom attributes.
					assets.get(2).getAsJsonObject().add("metadata", AgentRun.array("[{'fieldId':'ELX.FIELD.NOTE','value':'draft'}]"));
				});
				assertEquals(0, run.runAgent("-mode", "assets"));
				if (customOnly)
					expected.remove("a10003");
				assertEquals(expected, run.lines("ASSET_METADATA_MODIFIED", "_assetId", "customAttributes"));
			}
		}
	}

	@Test
	public void seededEventsAndProcessedFieldsAreLeftOutOfAFirstRunUnlessForced() throws Exception
	{
		// The pass without force checks the already-seen rules, and the pass with force checks the
		// override, each on a fresh copy.
		for (boolean force : new boolean[] {false, true})
		{
			try (AgentRun run = new AgentRun())
			{
				run.edit(repo -> {
					JsonObject analytics = AgentRun.analytics(repo);
					// Giving event 20001 a seed date is expected to suppress every ADD_ASSET event
					// when the run is not forced.
					AgentRun.find(analytics.getAsJsonArray("configuredEvents"), "eventId", "20001")
						.addProperty("seedDate", "2026-03-10T00:00:00");
					AgentRun.find(analytics.getAsJsonArray("configuredMetadataFields"), "fieldId", "ELX.FIELD.PRIORITY")
						.addProperty("processed", true);
				});
				assertEquals(0, force ? run.runAgent("-mode", "assets", "-force") : run.runAgent("-mode", "assets"));
				assertEquals(force ? asList("a10001", "a10002", "a10003", "a10004") : asList(),
					run.lines("ADD_ASSET", "_assetId"));
				// CREATE_FOLDER events are sent in both passes, so this seed date does not affect
				// them.
				assertEquals(asList("f10001", "f10002"), run.lines("CREATE_FOLDER", "_folderId"));
				List<String> metadata = run.lines("ASSET_METADATA_MODIFIED", "_assetId", "customAttributes");
				assertEquals(force, metadata.toString().contains("ELX.FIELD.PRIORITY"));
				// With PRIORITY marked processed, a run without force sends one metadata event
				// fewer, and none of its events carries PRIORITY.
				assertEquals(force ? 4 : 3, metadata.size());
			}
		}
	}

	/**
	 * The user thread dispatches every user; only the dispatcher's limit drops those created later.
	 */
	@Test
	public void dateLimitDropsUsersCreatedAfterIt() throws Exception
	{
		try (AgentRun run = new AgentRun())
		{
			// With -before 20251231, the dispatcher drops users created after that day, leaving
			// 1001 to 1003.
			assertEquals(0, run.runAgent("-mode", "users", "-before", "20251231"));
			assertEquals(asList("1001", "1002", "1003"), run.lines("ADD_USER", "userId"));
			// Every event sent, of any type, must be dated before the limit day.
			for (String date : run.lines(null, "datetime"))
				assertTrue(date, date.compareTo("2025-12-31") < 0);
		}
	}
}
