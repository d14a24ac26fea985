/*
 * Holds the id of an exported asset; its shape matches the general asset event, and the caller
 * supplies the event type at construction.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;

public class AssetExportEvent extends DefaultEvent {

    @Identifies ( "ASSET" )
    private String _assetId;

    public AssetExportEvent ( MMEventTypes eType ) {
        super ( eType );
    }

    public void setAssetId ( String id ) {
        _assetId = id;
    }

    public String getAssetId () {
        return _assetId;
    }

}
