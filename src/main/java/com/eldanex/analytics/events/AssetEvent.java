/*
 * Names one asset by id, with the event type chosen by the caller, so one class can serve several
 * asset actions.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;

public class AssetEvent extends DefaultEvent {

	@Identifies ( "ASSET" )
	private String _assetId;

	public AssetEvent ( MMEventTypes eventType ) {
		super ( eventType );
	}

	public void setAssetId ( String assetId ) {
		_assetId = assetId;
	}

	public String getAssetId () {
		return _assetId;
	}

}
