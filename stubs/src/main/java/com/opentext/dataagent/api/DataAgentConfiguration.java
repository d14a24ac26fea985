/* Stand-in for the data agent library: the settings DataAgentFactory connects with. */
package com.opentext.dataagent.api;

import com.opentext.dataagent.api.diagnostic.DataAgentDiagnostics;
import com.opentext.dataagent.api.schema.EventType;
import com.opentext.dataagent.api.schema.ObjectType;

public class DataAgentConfiguration
{
	String _tenantId;
	String _applicationType;
	String _hostname;
	String _dataCollectorHost;
	int _dataCollectorPort;
	DataAgentDiagnostics _diagnostics;

	public static DataAgentConfigurationBuilder builder()
	{
		return new DataAgentConfigurationBuilder();
	}

	public static class DataAgentConfigurationBuilder
	{
		private final DataAgentConfiguration _config = new DataAgentConfiguration();

		public DataAgentConfigurationBuilder tenantId(String tenantId)
		{
			_config._tenantId = tenantId;
			return this;
		}

		public DataAgentConfigurationBuilder applicationType(String applicationType)
		{
			_config._applicationType = applicationType;
			return this;
		}

		public DataAgentConfigurationBuilder hostname(String hostname)
		{
			_config._hostname = hostname;
			return this;
		}

		public DataAgentConfigurationBuilder dataCollectorHost(String host)
		{
			_config._dataCollectorHost = host;
			return this;
		}

		public DataAgentConfigurationBuilder dataCollectorPort(int port)
		{
			_config._dataCollectorPort = port;
			return this;
		}

		// The event classes are read from the events themselves when they are sent.
		public DataAgentConfigurationBuilder schema(Class<? extends EventType> eventTypes, Class<? extends ObjectType> objectTypes)
		{
			return this;
		}

		public DataAgentConfigurationBuilder diagnostics(DataAgentDiagnostics diagnostics)
		{
			_config._diagnostics = diagnostics;
			return this;
		}

		public DataAgentConfiguration build()
		{
			return _config;
		}
	}
}
