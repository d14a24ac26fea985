/*
 * Sets up an isolated run environment: it copies the example TEAMS_HOME into a temporary
 * directory, points its repository at a free port, recreates the asset queue table, loads the SQL
 * script and starts a collector JVM on that port. Tests then start child JVMs with TEAMS_HOME set,
 * wait for them to exit, and read the JSON lines the collector printed after the last start. A
 * mark into the collector's output keeps one run's events apart from those of the runs before it.
 * close kills every process it started and deletes the directory.
 */
package com.eldanex.analytics.seed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * A temporary copy of the example TEAMS_HOME whose repository names the port of a collector
 * started here, the database tables reset, and child JVMs run against it.
 */
class AgentRun implements AutoCloseable
{
	/**
	 * Child JVMs use the test JVM's own java binary and class path, so the agent, the collector
	 * and the example all load the same classes as the tests.
	 */
	static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	static final String CP = System.getProperty("java.class.path");

	final Path dir;
	final Path home;
	final int port;
	Process collector;
	Path log;
	String output;
	private Path _collectorOut;
	/**
	 * This is the number of collector output lines that already existed when the last child was
	 * started; events() skips these lines.
	 */
	private int _mark;
	/**
	 * One counter serves both collector outputs and run logs, so every file name is unique, for
	 * example collector1.out, then run2.log.
	 */
	private int _files;
	/**
	 * This list holds every started process, the collector included, so close can kill all of
	 * them.
	 */
	private final List<Process> _processes = new ArrayList<>();

	AgentRun() throws Exception
	{
		dir = Files.createTempDirectory("seed-agent");
		home = dir.resolve("teams-home");
		// Port 0 lets the OS choose a free port. The socket is closed at once, so the port is only
		// likely to be free when the collector binds it.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		// If any setup step fails, close kills whatever was started and removes the temporary
		// directory before the error is rethrown.
		try
		{
			// These paths are relative to the working directory, so the tests must run from the
			// project root.
			Path example = Paths.get("stubs/teams-home");
			try (Stream<Path> files = Files.walk(example))
			{
				// Files.walk yields each directory before its contents, starting with the root
				// itself. Each target directory is therefore created before files are copied into
				// it.
				for (Path file : (Iterable<Path>) files::iterator)
					Files.copy(file, home.resolve(example.relativize(file).toString()));
			}
			edit(repo -> analytics(repo).getAsJsonObject("reportingConfiguration").addProperty("dataCollectorPort", port));
			try (Connection db = db(); Statement st = db.createStatement())
			{
				// Dropping the table before creating it gives every run an empty queue, even if an
				// earlier run left rows behind.
				st.execute("DROP TABLE IF EXISTS OTMM_ANALYTICS_ASSET_QUEUE");
				st.execute(Files.readString(Paths.get("src/main/resources/sql/postgresql/otmm_analytics_asset_queue.sql")));
				st.execute(Files.readString(Paths.get("stubs/sql/uois.sql")));
			}
			startCollector();
		}
		catch (Exception | AssertionError e)
		{
			close();
			throw e;
		}
	}

	static String[] agentCommand(String... args)
	{
		// Setting UTC as the default time zone makes the agent format dates with +0000, which is
		// what the expected datetimes contain.
		List<String> command = new ArrayList<>(List.of(JAVA, "-Duser.timezone=UTC", "-cp", CP, SeedAgent.class.getName()));
		Collections.addAll(command, args);
		return command.toArray(new String[0]);
	}

	static JsonObject analytics(JsonObject repo)
	{
		return repo.getAsJsonObject("analytics");
	}

	static JsonArray array(String json)
	{
		return JsonParser.parseString(json).getAsJsonArray();
	}

	static JsonObject find(JsonArray array, String key, String value)
	{
		for (JsonElement element : array)
		{
			// Every element must be an object that holds the key. The first match is returned, and
			// no match throws with the value as the message.
			if (element.getAsJsonObject().get(key).getAsString().equals(value))
				return element.getAsJsonObject();
		}
		throw new IllegalArgumentException(value);
	}

	void edit(Consumer<JsonObject> change) throws IOException
	{
		Path file = home.resolve("repository.json");
		// The whole file is parsed, changed and rewritten. This must happen before a child JVM
		// that reads it is started.
		JsonObject repo = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
		change.accept(repo);
		Files.writeString(file, repo.toString());
	}

	void setPreference(String key, String value) throws IOException
	{
		Path file = home.resolve("Tresource");
		List<String> lines = new ArrayList<>(Files.readAllLines(file));
		// Any earlier line for the key is removed, so setting a key twice leaves one line,
		// appended at the end, with the last value.
		lines.removeIf(line -> line.startsWith(key + "="));
		lines.add(key + "=" + value);
		Files.write(file, lines);
	}

	Connection db() throws Exception
	{
		Properties prefs = new Properties();
		try (Reader in = Files.newBufferedReader(home.resolve("Tresource")))
		{
			prefs.load(in);
		}
		String[] login = new String(Base64.getDecoder().decode(
			Files.readString(home.resolve("servers/TEAMS_SEC_Srv.cfg")).trim())).split("\n");
		return DriverManager.getConnection(prefs.getProperty("COMMON.JDBC.JDBC_URL"), login[1], login[0]);
	}

	int queueRows() throws Exception
	{
		try (Connection db = db(); Statement st = db.createStatement();
			 ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM OTMM_ANALYTICS_ASSET_QUEUE"))
		{
			// COUNT(*) always returns exactly one row, so the result of next() needs no check.
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * A new collector on the port; events() then reads what it receives.
	 */
	void startCollector() throws Exception
	{
		_collectorOut = dir.resolve("collector" + (++_files) + ".out");
		collector = start(_collectorOut, JAVA, "-cp", CP, "com.opentext.dataagent.collector.DataCollector", String.valueOf(port));
		// This blocks for up to 20 seconds until the collector reports that it is listening. The
		// mark is then reset because the new output file starts empty.
		waitFor(_collectorOut, "listening on port", 20);
		_mark = 0;
	}

	/**
	 * Starts a child JVM with TEAMS_HOME set and its output in log; events() then reads only what
	 * the collector receives from now on.
	 */
	Process start(String... command) throws Exception
	{
		log = dir.resolve("run" + (++_files) + ".log");
		// The mark is taken before the child starts, so every event the child causes comes after
		// it. Each later start moves the mark again, which hides the events of earlier runs.
		_mark = Files.readAllLines(_collectorOut).size();
		return start(log, command);
	}

	private Process start(Path out, String... command) throws IOException
	{
		// Standard error is merged into the same file, so error traces appear in log and in
		// output.
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out.toFile());
		builder.environment().put("TEAMS_HOME", home.toString());
		Process process = builder.start();
		_processes.add(process);
		return process;
	}

	/**
	 * The exit code of the process; its output is in output.
	 */
	int await(Process process, long seconds) throws Exception
	{
		try
		{
			// output is read from log, the file of the most recent start(String...), so the
			// awaited process should be the one started last. The log is read even on timeout so
			// that the failure message shows it.
			boolean ended = process.waitFor(seconds, TimeUnit.SECONDS);
			output = Files.readString(log);
			if (!ended)
				fail("No exit within " + seconds + " s:\n" + output);
			return process.exitValue();
		}
		finally
		{
			process.destroyForcibly();
		}
	}

	int runAgent(String... args) throws Exception
	{
		return await(start(agentCommand(args)), 90);
	}

	void waitFor(Path file, String text, long seconds) throws Exception
	{
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
		while (!Files.readString(file).contains(text))
		{
			// Once the deadline passes with the text still missing, this assertion fails; until
			// then the file is polled every 100 ms.
			assertTrue("No \"" + text + "\" within " + seconds + " s", System.nanoTime() < end);
			Thread.sleep(100);
		}
	}

	List<JsonObject> events() throws IOException
	{
		List<JsonObject> events = new ArrayList<>();
		List<String> lines = Files.readAllLines(_collectorOut);
		for (String line : lines.subList(_mark, lines.size()))
		{
			// Only lines that start with a brace are parsed as events; all other collector output
			// is skipped.
			if (line.startsWith("{"))
				events.add(JsonParser.parseString(line).getAsJsonObject());
		}
		return events;
	}

	/**
	 * Each received event of the type (any type for null) as the values of the fields it has,
	 * joined by blanks, sorted: null fields are left out, arrays are sorted and joined by commas,
	 * custom attributes are given as id=value (strings quoted).
	 */
	List<String> lines(String type, String... fields) throws IOException
	{
		List<String> lines = new ArrayList<>();
		for (JsonObject event : events())
		{
			if ((type != null) && !type.equals(event.get("type").getAsString()))
				continue;
			StringJoiner line = new StringJoiner(" ");
			for (String field : fields)
			{
				JsonElement value = event.get(field);
				// An absent field or a JSON null field adds nothing, so a line can hold fewer
				// values than fields were named. For example, a LOGIN line has no keyword list.
				if ((value != null) && !value.isJsonNull())
					line.add(text(value));
			}
			lines.add(line.toString());
		}
		// Sorting makes the result independent of the order in which the events arrived.
		Collections.sort(lines);
		return lines;
	}

	private static String text(JsonElement value)
	{
		if (value.isJsonPrimitive())
			return value.getAsString();
		List<String> parts = new ArrayList<>();
		if (value.isJsonArray())
		{
			for (JsonElement element : value.getAsJsonArray())
				parts.add(element.getAsString());
		}
		else
		{
			for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet())
				parts.add(entry.getKey() + "=" + entry.getValue().getAsJsonObject().get("value"));
		}
		Collections.sort(parts);
		return String.join(",", parts);
	}

	@Override
	public void close() throws Exception
	{
		// Destroying a process that has already exited has no effect, so processes that were
		// already awaited do no harm here.
		for (Process process : _processes)
			process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		try (Stream<Path> files = Files.walk(dir))
		{
			// Reverse order visits each file before the directory that holds it, so every
			// directory is empty when it is deleted.
			files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
		}
	}
}
