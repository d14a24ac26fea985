/*
 * Holds a review event that links one review to a growing list of user ids.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

import java.util.ArrayList;
import java.util.List;

@Relation(name="reviewUser", identityNames={"_reviewId", "_userIdList"})
public class CreativeReviewUserEvent extends CreativeReviewEvent
{
	@Identifies("USER")
	private List<String> _userIdList = new ArrayList<String>();

	public CreativeReviewUserEvent(MMEventTypes eType)
	{
		super(eType);
	}
	
	public void addUserId(String userId)
	{
		_userIdList.add(userId);
	}

	// Appends to the existing list rather than replacing it, so ids from earlier addUserId calls
	// stay; a null argument makes addAll throw.
	public void setUserIdList(List<String> userIdList) {
		this._userIdList.addAll(userIdList);
	}

	public List<String> getUserIdList(){
		return this._userIdList;
	}

}
