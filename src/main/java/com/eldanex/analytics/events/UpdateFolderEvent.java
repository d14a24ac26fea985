/*
 * Records which assets an event moved into or out of one folder. The event type is supplied by the
 * caller. @Relation "folderAssets" joins the folder id to each listed asset id, naming both fields
 * by their exact names as strings.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * identityNames must match the field names below, so renaming either field breaks this relation.
 */
@Relation(name = "folderAssets", identityNames = {"_folderId", "_assetIdList"})
public class UpdateFolderEvent extends DefaultEvent {
	
	@Identifies("FOLDER")
	private String _folderId;
	
	@Identifies("ASSET")
	private List<String> _assetIdList = new ArrayList<String>();
	
	public UpdateFolderEvent(MMEventTypes eType) {
		super(eType);
	}
	
	public void setFolderId(String folderId) {
		this._folderId = folderId;
	}
	
	// No null or duplicate check: every call appends, and order of calls is kept.
	public void addAssetId(String assetId) {
		this._assetIdList.add(assetId);
	}
	
	public String getFolderId() {
		return this._folderId;
	}
	
	// A null list throws NullPointerException; an empty list leaves the event unchanged.
	public void addAllAssetIds(List<String> assetIdList) {
		for (String assetId : assetIdList) {
			this._assetIdList.add(assetId);
		}
	}
	
	public List<String> getAssetIdList() {
		return this._assetIdList;
	}
	
}
