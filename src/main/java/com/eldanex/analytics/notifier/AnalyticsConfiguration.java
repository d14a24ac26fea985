/*
 * Holds the analytics settings for the process in one shared instance. initialize loads the
 * configured events, the metadata fields, the reporting configuration and the data agent settings
 * through AnalyticsServices, then builds hash sets for fast membership checks. Every getter and
 * contains method reads fields that stay null until initialize has succeeded, so initialize must
 * run first. DataAgentConnector reads the collector host, port, tenant and enable flag from here.
 */
package com.eldanex.analytics.notifier;

import com.eldanex.analytics.AnalyticsConstants;
import com.eldanex.analytics.AnalyticsDataAgentInfo;
import com.eldanex.analytics.AnalyticsEvent;
import com.eldanex.analytics.AnalyticsMetadataField;
import com.eldanex.analytics.AnalyticsReportingConfiguration;
import com.eldanex.analytics.services.AnalyticsServices;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.security.SecuritySession;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AnalyticsConfiguration {

    private static Log _Log = LogFactory.getLog(AnalyticsConfiguration.class);

    /**
     * Created once when the class loads and returned by every getInstance call; the protected
     * constructor only makes subclassing possible.
     */
    private static final AnalyticsConfiguration _instance = new AnalyticsConfiguration();

    /**
     * The loaded lists are the source for the lookup sets; the sets must be rebuilt whenever the
     * lists change.
     */
    protected List<AnalyticsEvent>  _eventList = null;
    protected List<AnalyticsMetadataField> _fieldList = null;

    protected Set<TeamsIdentifier> _eventIdSet = null;
    protected Set<String> _fieldIdSet = null;

    protected AnalyticsDataAgentInfo _info = null;
    protected AnalyticsReportingConfiguration _config = null;

    public static AnalyticsConfiguration getInstance() {
        return _instance;
    }

    /**
     * Each call replaces the loaded values. If a retrieval throws, the error is logged and
     * rethrown, the fields already assigned keep their new values, and the later ones and the
     * lookup sets keep their previous values.
     */
    public void initialize(SecuritySession session)
            throws BaseTeamsException {

        try {

            _eventList  = AnalyticsServices.getInstance()
                            .retrieveConfiguredEvents(session);

            _fieldList  = AnalyticsServices.getInstance()
                            .retrieveConfiguredMetadataFields(session);

            _config = AnalyticsServices.getInstance()
                        .retrieveAnalyticsReportingConfiguration(session);

            // Uses getTenantId, which reads _config, so this call must stay after the reporting
            // configuration is loaded.
            _info = AnalyticsServices.getInstance()
                        .retrieveDataAgentConfiguration(getTenantId(), session);


            generateLookupSets();
        } catch (BaseTeamsException bte) {
            _Log.error("ERROR retrieving Analytics Configuration",bte);
            throw bte;
        }


    }

    public String getProductName() {
        return  AnalyticsConstants.PRODUCT_NAME;
    }

    public String getTenantId() {
        return _config.getTenantId();
    }

    public String getDataCollectorHost() {
        return _config.getDataCollectorHostname();
    }

    public int getDataCollectorPort() {
        return _config.getDataCollectorPort();
    }

    public boolean enableDataAgent() {
        return _config.isEnabled();
    }

    /**
     * Always false here, so DataAgentConnector.getInstance() never reconnects through this class.
     */
    public boolean refreshDataAgent() {
        return false;
    }

    public boolean isCustomMetadataOnly() {
        return _config.isCustomMetadataOnly();
    }


    /**
     * Only enabled events are in the set, so a configured but disabled event returns false.
     */
    public boolean containsEvent(TeamsIdentifier eventId) {
        if (_eventIdSet.contains(eventId)) {
            return true;
        }
        return false;
    }

    public boolean containsMetadataField(String fieldId) {
        if (_fieldIdSet.contains(fieldId)) {
            return true;
        }

        return false;

    }


    /**
     * Events are filtered by isEnabled, but every metadata field is added. Duplicate ids collapse
     * into a single set entry.
     */
    protected void generateLookupSets() {

        _eventIdSet = new HashSet<TeamsIdentifier>();

        for ( AnalyticsEvent event : _eventList ) {
            if(event.isEnabled())
            {
                _eventIdSet.add(event.getEventId());
            }
        }

        _fieldIdSet = new HashSet<String>();

        for ( AnalyticsMetadataField field : _fieldList ) {
            _fieldIdSet.add(field.getFieldId());
        }
    }

    protected AnalyticsConfiguration() {

    }



}
