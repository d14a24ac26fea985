/*
 * Records a link between two assets: both ends are tagged as ASSET identities, and the relation
 * pairs source with destination and carries the link type as data.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

@Relation ( name = "assetLink", identityNames = {"_sourceAssetId", "_destinationAssetId"}, dataMembers = {"_linkType"} )
public class LinkEvent extends DefaultEvent {

	@Identifies ( "ASSET" )
	private String _sourceAssetId;
	@Identifies ( "ASSET" )
	private String _destinationAssetId;
	// The field has no annotation of its own; it is named only in the relation's dataMembers,
	// whose string must match this field name.
	private String _linkType;

	public LinkEvent ( MMEventTypes eType ) {
		super ( eType );
	}

	public void setSourceAssetId ( String sourceAssetId ) {
		_sourceAssetId = sourceAssetId;
	}

	public void setDestinationAssetId ( String destinationAssetId ) {
		_destinationAssetId = destinationAssetId;
	}

	public void setLinkType ( String linkType ) {
		_linkType = linkType;
	}

	public String getSourceAssetId () {
		return _sourceAssetId;
	}

	public String getDestinationAssetId () {
		return _destinationAssetId;
	}

	public String getLinkType () {
		return _linkType;
	}

}
