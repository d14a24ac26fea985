/*
 * Wraps a single data agent connection shared by the process. The first getInstance(cfg) runs the
 * constructor, which calls refreshConnection. That closes any old agent and, when the
 * configuration enables it, builds a DataAgentConfiguration and creates the agent with a bounded
 * retry loop. _agent, _svrConfig and _active record the connection state and are reset together on
 * close or on failure. Events are then passed to the agent through sendEvent.
 */
package com.eldanex.analytics.notifier;

import com.eldanex.analytics.AnalyticsConstants;
import com.eldanex.analytics.MessageKeyCatalog;
import com.eldanex.analytics.events.MMEventTypes;
import com.eldanex.analytics.events.MMObjectTypes;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.common.net.HostnameUtils;
import com.opentext.dataagent.api.DataAgent;
import com.opentext.dataagent.api.DataAgentConfiguration;
import com.opentext.dataagent.api.DataAgentFactory;
import com.opentext.dataagent.api.schema.DefaultEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataAgentConnector {
    private final static Log log = LogFactory.getLog(DataAgentConnector.class);
    /**
     * Gives at most 3 create attempts, with a 1000 ms sleep after each failure, so a collector
     * that stays down costs about 3 seconds.
     */
    private static final int NUM_RETRIES = 3;
    private static final long SLEEP_TIMER = 1000;


    private String _tenantId = null;
    private DataAgentConfiguration _svrConfig  = null;
    private DataAgent _agent = null;
    private boolean _active = false;

    private static DataAgentConnector _instance  = null;
    private static AnalyticsConfiguration _cfg = null;

    /**
     * Only the first successful call builds the connector and keeps its cfg; later cfg arguments
     * are ignored. If the constructor throws, _instance stays null and the next call tries again.
     */
    public static synchronized DataAgentConnector getInstance(AnalyticsConfiguration cfg)
            throws BaseTeamsException {
        if (_instance==null) {
            _instance = new DataAgentConnector(cfg);
            _cfg = cfg;
        }
        return _instance;
    }

    /**
     * Returns null until the one-argument form has succeeded, and reconnects only when the stored
     * configuration's refreshDataAgent returns true.
     */
    public static synchronized DataAgentConnector getInstance()
        throws BaseTeamsException {
        if(_cfg!=null)
        if (_cfg.refreshDataAgent()) {
            _instance.refreshConnection(_cfg);
        }
        return _instance;
    }


    /**
     * Needs a live agent; after a failed or disabled connection _agent is null, so callers should
     * check isActive first.
     */
    public void sendEvent(DefaultEvent event) {
        _agent.collect(event);
    }

    public boolean isActive(){
        return _active;
    }

    public String getTenantId() {
        return _tenantId;
    }

    /**
     * The old connection is always closed first, so when the agent is disabled the connector ends
     * up inactive. Any failure clears all connection state before the exception is rethrown.
     */
    public void refreshConnection(AnalyticsConfiguration cfg) throws BaseTeamsException {


        try{
            //Release any connection that exists.
            closeConnection();

            if (cfg.enableDataAgent() ) {

                //reset Tenant Id
                _tenantId = cfg.getTenantId();

                // The tenant id is set on the line above because setConfiguration reads _tenantId
                // into the builder.
                setConfiguration(cfg.getDataCollectorHost(),cfg.getDataCollectorPort());
                establishConnection();
            }
        } catch(BaseTeamsException e){
            _agent = null;
            _svrConfig = null;
            _active = false;
            throw e;
        }
    }

    /**
     * Leaves the connector in the unconnected state that setConfiguration and establishConnection
     * expect before they build again.
     */
    private void closeConnection() {

        //release old data agent
        if (_agent != null)
            _agent.close();

        //Reset to un-established state.
        _svrConfig = null;
        _agent = null;
        _active = false;
    }



    private void establishConnection() throws BaseTeamsException
    {

        if (_agent != null)
            return;

        log.info("Data Agent : Connecting to Data Collection Service.");

        int i = 0;

        // A success breaks out before i is incremented; a failure sleeps and then counts. For
        // example, two failures followed by a success set the agent on the third attempt after two
        // 1 s sleeps.
        while (i < NUM_RETRIES) {
            try {
                 _agent = DataAgentFactory.create(_svrConfig);
                 _active = true;
                 break;

            } catch (Exception e) {
                log.debug("Unable to connect to Data Collector service. ", e);
                this.rest();

            }
            i++;
        }

        // Still null only when all attempts threw.
        if (_agent == null) {
            _active = false;
            log.error("ERROR initializing Data Agent module.");
            throw new BaseTeamsException(MessageKeyCatalog.DATA_COLLECTION_SERVICE_UNAVAILABLE,
                    "Unable to connect to Data Collection Service");
        }
    }

    private void setConfiguration(String dataSvrHostname, int dataSvrPort) throws BaseTeamsException {

        // The local host name identifies this node to the collector, beside the tenant id.
        String otmmTenantHostname = HostnameUtils.getHostname();

        //Data Agent service is disabled
        if(dataSvrHostname == null)
        {
            return;
        }

        //already established
        if(_svrConfig != null )
            return;

        //Set Data Agent configuration
        DataAgentConfiguration.DataAgentConfigurationBuilder cfgBuilder = DataAgentConfiguration.builder();

        log.info("Data Agent Tenant ID : " + _tenantId);
        cfgBuilder.tenantId(_tenantId);
        cfgBuilder.applicationType(AnalyticsConstants.PRODUCT_NAME);

        log.info("Data Agent Tenant Hostname : " + otmmTenantHostname);
        cfgBuilder.hostname(otmmTenantHostname);

        log.info("Data Agent Collector hostname : " + dataSvrHostname);
        cfgBuilder.dataCollectorHost(dataSvrHostname);

        log.info("Data Agent Collector port # " + Integer.toString(dataSvrPort));
        cfgBuilder.dataCollectorPort(dataSvrPort);

        cfgBuilder.schema(MMEventTypes.class, MMObjectTypes.class);

        // The agent reports each event's outcome to MMDataAgentDiagnostics, which records it in
        // MMDataAgentEventCache.
        cfgBuilder.diagnostics(new MMDataAgentDiagnostics());

        _svrConfig = cfgBuilder.build();
    }

    private void rest() {
        try {
            Thread.sleep(SLEEP_TIMER);
        } catch (InterruptedException ignored) {
        }
    }


    /**
     * Private, so instances come only from getInstance. The refreshDataAgent result is not used.
     */
    private DataAgentConnector(AnalyticsConfiguration cfg)
            throws BaseTeamsException {
        // Connect to the DAA, based on what is set in the configuration.
        cfg.refreshDataAgent();
        this.refreshConnection(cfg);

    }




}
