/*
 * Records users being added to a user group. @Relation "userGroup" with type ADD joins the group
 * name to each user id. _groupId is carried along but is neither annotated nor named in the
 * relation.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * The group is identified by _groupName, not _groupId, so the name must be set for the relation to
 * have a group end.
 */
@Relation(name = "userGroup", type = Relation.RelationType.ADD, identityNames = {"_groupName", "_userIdList"})
public class UserGroupEvent extends DefaultEvent {
	@Identifies("USER")
	private List<String> _userIdList = new ArrayList<String>();
	
	@Identifies("USERGROUP")
	private String _groupName;
	private String _groupId = null;
	
	public UserGroupEvent(MMEventTypes eventType) {
		super(eventType);
	}
	
	// Replaces the list with the caller's own instance, so later addUserId calls change that list.
	// A null argument makes addUserId throw NullPointerException, and an unmodifiable list makes
	// it throw UnsupportedOperationException.
	public void setUserIdList(List<String> userIdList) {
		this._userIdList = userIdList;
	}
	public void addUserId(String userId) {
		this._userIdList.add(userId);
	}
	
	public void setGroupName(String groupName) {
		this._groupName = groupName;
	} 
	
	// Stored only for getGroupId; it plays no part in the relation.
	public void setGroupId(String groupId) {
		this._groupId = groupId;
	}
	
	public List<String> getUserIdList() {
		return this._userIdList;
	}
	public String getGroupName() {
		return this._groupName;
	}
	
	public String getGroupId() {
		return this._groupId;
	}
}
