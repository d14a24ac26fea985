/* Stand-in for the data agent library: connects to the data collection service over TCP and sends each
 * event as one JSON line, waiting for the service's acknowledgement line. */
package com.opentext.dataagent.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.opentext.dataagent.api.diagnostic.DataAgentState;
import com.opentext.dataagent.api.diagnostic.FailReason;
import com.opentext.dataagent.api.schema.DefaultEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DataAgentFactory
{
	public static DataAgent create(DataAgentConfiguration config) throws IOException
	{
		if (config == null)
			throw new IllegalArgumentException("No data agent configuration");
		SocketDataAgent agent = new SocketDataAgent(config);
		agent.connect();
		return agent;
	}

	private static class SocketDataAgent implements DataAgent
	{
		private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
		private final DataAgentConfiguration _config;
		private Socket _socket;
		private Writer _out;
		private BufferedReader _in;

		SocketDataAgent(DataAgentConfiguration config)
		{
			_config = config;
		}

		void connect() throws IOException
		{
			_socket = new Socket(_config._dataCollectorHost, _config._dataCollectorPort);
			_out = new OutputStreamWriter(_socket.getOutputStream(), StandardCharsets.UTF_8);
			_in = new BufferedReader(new InputStreamReader(_socket.getInputStream(), StandardCharsets.UTF_8));
			if (_config._diagnostics != null)
				_config._diagnostics.stateChange(DataAgentState.DISCONNECTED, DataAgentState.CONNECTED);
		}

		@Override
		public synchronized void collect(DefaultEvent event)
		{
			try
			{
				if (_socket == null)
					connect();
				_out.write(toJson(event) + "\n");
				_out.flush();
				if (_in.readLine() == null)
					throw new IOException("Data collection service closed the connection");
			}
			catch (IOException e)
			{
				close();
				if (_config._diagnostics != null)
					_config._diagnostics.fail(event, FailReason.CONNECTION_FAILED);
				return;
			}
			if (_config._diagnostics != null)
				_config._diagnostics.success(event);
		}

		@Override
		public synchronized void close()
		{
			if (_socket == null)
				return;
			try
			{
				_socket.close();
			}
			catch (IOException ignored)
			{
			}
			_socket = null;
			if (_config._diagnostics != null)
				_config._diagnostics.stateChange(DataAgentState.CONNECTED, DataAgentState.DISCONNECTED);
		}

		/**
		 * The header, then every field of the event class up its hierarchy; a subclass field
		 * hides a superclass field of the same name.
		 */
		private String toJson(DefaultEvent event)
		{
			JsonObject json = new JsonObject();
			json.addProperty("tenantId", _config._tenantId);
			json.addProperty("applicationType", _config._applicationType);
			json.addProperty("hostname", _config._hostname);
			for (Class<?> c = event.getClass(); c != Object.class; c = c.getSuperclass())
			{
				for (Field field : c.getDeclaredFields())
				{
					if (Modifier.isStatic(field.getModifiers()) || json.has(field.getName()))
						continue;
					field.setAccessible(true);
					try
					{
						json.add(field.getName(), GSON.toJsonTree(field.get(event)));
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
			}
			return json.toString();
		}
	}
}
