/*
 * Records a metadata change on one asset: the type is fixed to ASSET_METADATA_MODIFIED and only
 * the asset id is set afterwards.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;

public class AssetMetadataEvent extends DefaultEvent {

	@Identifies ( "ASSET" )
	private String _assetId;

	public AssetMetadataEvent () {
		super ( MMEventTypes.ASSET_METADATA_MODIFIED );
	}

	public void setAssetId ( String assetId ) {
		_assetId = assetId;
	}

	public String getAssetId () {
		return _assetId;
	}

}
