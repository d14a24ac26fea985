/* Stand-in for the media management server's client API: the server's data, one JSON file
 * $TEAMS_HOME/repository.json read with Gson into the stand-in classes. Each read parses the file
 * anew, so callers get their own objects; only the analytics part is ever written back. Dates are
 * written as yyyy-MM-dd'T'HH:mm:ss (local time), identifiers as plain strings. */
package com.eldanex.repository;

import com.eldanex.analytics.AnalyticsDataAgentInfo;
import com.eldanex.analytics.AnalyticsEvent;
import com.eldanex.analytics.AnalyticsMetadataField;
import com.eldanex.analytics.AnalyticsReportingConfiguration;
import com.eldanex.asset.Asset;
import com.eldanex.asset.AssetIdentifier;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.common.exception.InvalidSecuritySessionException;
import com.eldanex.container.Container;
import com.eldanex.creativereview.CreativeReview;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.event.Event;
import com.eldanex.links.Link;
import com.eldanex.links.LinkType;
import com.eldanex.metadata.MetadataField;
import com.eldanex.security.SecuritySession;
import com.eldanex.security.UserGroup;
import com.eldanex.user.TeamsUser;
import com.eldanex.user.UserIdentifier;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class Repository
{
	private static final Object LOCK = new Object();

	private static final Gson GSON = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
			.registerTypeAdapter(TeamsIdentifier.class, identifierAdapter(TeamsIdentifier::new))
			.registerTypeAdapter(AssetIdentifier.class, identifierAdapter(AssetIdentifier::new))
			.registerTypeAdapter(UserIdentifier.class, identifierAdapter(UserIdentifier::new))
			.setPrettyPrinting()
			.create();

	private List<TeamsUser> users;
	private List<UserGroup> groups;
	private List<Asset> assets;
	private List<Container> folders;
	private List<MetadataField> metadataFields;
	private List<LinkType> linkTypes;
	private List<Link> links;
	private List<CreativeReview> reviews;
	private List<Event> events;
	private Analytics analytics;

	/**
	 * The server's analytics configuration.
	 */
	public static class Analytics
	{
		private AnalyticsReportingConfiguration reportingConfiguration;
		private List<AnalyticsEvent> configuredEvents;
		private List<AnalyticsMetadataField> configuredMetadataFields;
		private List<AnalyticsDataAgentInfo> dataAgents;

		public AnalyticsReportingConfiguration getReportingConfiguration()
		{
			return reportingConfiguration;
		}

		public List<AnalyticsEvent> getConfiguredEvents()
		{
			return configuredEvents;
		}

		public List<AnalyticsMetadataField> getConfiguredMetadataFields()
		{
			return configuredMetadataFields;
		}

		public List<AnalyticsDataAgentInfo> getDataAgents()
		{
			return dataAgents;
		}
	}

	public static void checkSession(SecuritySession session) throws InvalidSecuritySessionException
	{
		if ((session == null) || session.isEnded())
		{
			throw new InvalidSecuritySessionException("INVALID_SESSION", "No valid security session.");
		}
	}

	public static Repository read(SecuritySession session) throws BaseTeamsException
	{
		checkSession(session);
		return read();
	}

	public static Repository read() throws BaseTeamsException
	{
		synchronized (LOCK)
		{
			Path file = file();
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
			{
				return GSON.fromJson(reader, Repository.class);
			}
			catch (IOException | JsonParseException e)
			{
				throw new BaseTeamsException("REPOSITORY_UNAVAILABLE", "Unable to read " + file, e);
			}
		}
	}

	/**
	 * Applies the change to the file's analytics part and writes the file back; the rest of the
	 * file is kept as it is.
	 */
	public static void updateAnalytics(SecuritySession session, Consumer<Analytics> change) throws BaseTeamsException
	{
		checkSession(session);
		synchronized (LOCK)
		{
			Path file = file();
			try
			{
				JsonObject root;
				try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
				{
					root = JsonParser.parseReader(reader).getAsJsonObject();
				}
				Analytics analytics = GSON.fromJson(root.get("analytics"), Analytics.class);
				change.accept(analytics);
				root.add("analytics", GSON.toJsonTree(analytics));
				Path temp = file.resolveSibling(file.getFileName() + ".tmp");
				Files.writeString(temp, GSON.toJson(root) + "\n", StandardCharsets.UTF_8);
				Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			}
			catch (IOException | RuntimeException e)
			{
				throw new BaseTeamsException("REPOSITORY_UNAVAILABLE", "Unable to update " + file, e);
			}
		}
	}

	/**
	 * The part of the list from start, at most count items (count -1: all the rest).
	 */
	public static <T> List<T> page(List<T> list, int start, int count)
	{
		int from = Math.min(start, list.size());
		int to = ((count < 0) || (count > list.size() - from)) ? list.size() : from + count;
		return new ArrayList<T>(list.subList(from, to));
	}

	public List<TeamsUser> getUsers()
	{
		return users;
	}

	public List<UserGroup> getGroups()
	{
		return groups;
	}

	public List<MetadataField> getMetadataFields()
	{
		return metadataFields;
	}

	public List<LinkType> getLinkTypes()
	{
		return linkTypes;
	}

	public List<Link> getLinks()
	{
		return links;
	}

	public List<CreativeReview> getReviews()
	{
		return reviews;
	}

	public List<Event> getEvents()
	{
		return events;
	}

	public Analytics getAnalytics()
	{
		return analytics;
	}

	/**
	 * The asset or folder with this id, or null.
	 */
	public Asset findAsset(TeamsIdentifier id)
	{
		for (Asset asset : assets)
		{
			if (asset.getAssetId().equalsId(id))
			{
				return asset;
			}
		}
		return findFolder(id);
	}

	public Container findFolder(TeamsIdentifier id)
	{
		for (Container folder : folders)
		{
			if (folder.getAssetId().equalsId(id))
			{
				return folder;
			}
		}
		return null;
	}

	/**
	 * The user group with this id, or null.
	 */
	public UserGroup findGroup(TeamsIdentifier id)
	{
		for (UserGroup group : groups)
		{
			if (group.getId().equalsId(id))
			{
				return group;
			}
		}
		return null;
	}

	/**
	 * The folders whose children include this id.
	 */
	public List<Container> getParentFolders(TeamsIdentifier id)
	{
		List<Container> parents = new ArrayList<Container>();
		for (Container folder : folders)
		{
			if (folder.getChildIds().contains(id))
			{
				parents.add(folder);
			}
		}
		return parents;
	}

	private static Path file() throws BaseTeamsException
	{
		String teamsHome = System.getenv("TEAMS_HOME");
		if (teamsHome == null)
		{
			throw new BaseTeamsException("REPOSITORY_UNAVAILABLE", "TEAMS_HOME is not set.");
		}
		return Paths.get(teamsHome, "repository.json");
	}

	private static <T extends TeamsIdentifier> TypeAdapter<T> identifierAdapter(Function<String, T> create)
	{
		return new TypeAdapter<T>()
		{
			@Override
			public void write(JsonWriter out, T id) throws IOException
			{
				out.value(id.asString());
			}

			@Override
			public T read(JsonReader in) throws IOException
			{
				return create.apply(in.nextString());
			}
		}.nullSafe();
	}
}
