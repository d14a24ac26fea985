/*
 * Records one folder together with a list of other folder ids under the relation "parentFolder",
 * as used by the FOLDER_PARENTS_UPDATED event type. Both fields identify FOLDER objects, and the
 * relation names them by their exact field names.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

import java.util.ArrayList;
import java.util.List;

@Relation(name = "parentFolder", identityNames = {"_folderId", "_folderIdList"})
public class UpdateParentFolderEvent extends DefaultEvent {
	
	@Identifies("FOLDER")
	private String _folderId;
	// Annotated as FOLDER like the single id above, so both ends of the relation are folders.
	@Identifies("FOLDER")
	private List<String> _folderIdList = new ArrayList<String>();
	
	public UpdateParentFolderEvent(MMEventTypes eType) {
		super(eType);
	}
	
	public void setFolderId(String folderId) {
		this._folderId = folderId;
	}
	
	// Appends without null or duplicate checks, keeping call order.
	public void addFolderId(String folderId) {
		this._folderIdList.add(folderId);
	}
	
	public String getFolderId() {
		return this._folderId;
	}
	
	// Copies entries one by one into the existing list; a null argument throws
	// NullPointerException.
	public void addAllFolderIds(List<String> folderIdList) {
		for (String folderId : folderIdList) {
			this._folderIdList.add(folderId);
		}
	}
	
	public List<String> getFolderIdList() {
		return this._folderIdList;
	}
	
}
