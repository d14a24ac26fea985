/*
 * Holds a review update event: a review due date, a task due date and one reviewer id, set after
 * construction and read back through getters.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.BelongsTo;
import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

import java.util.Date;

/**
 * The relation pairs the review identity with the single reviewer id, linking each event to at
 * most one user.
 */
@Relation(name="reviewUser", identityNames=
	{"_reviewId", "_reviewerId"})
public class CreativeReviewUpdateEvent extends CreativeReviewEvent
{
	@BelongsTo("REVIEW")
	private Date _dueDate;
	
	@BelongsTo("REVIEW")
	private Date _taskDueDate;
	
	@Identifies("USER")
	private String _reviewerId;
	
	public CreativeReviewUpdateEvent(MMEventTypes eType)
	{
		super(eType);
	}
	
	public void setDueDate(Date reviewDueDate)
	{
		_dueDate =reviewDueDate;
	}
	
	public void setTaskDueDate(Date taskDueDate)
	{
		_taskDueDate = taskDueDate;
	}
	
	public void setReviewerId(String userId)
	{
		_reviewerId = userId;
	}
	
	public Date getDueDate()
	{
		return _dueDate;
	}
	public Date getTaskDueDate()
	{
		return _taskDueDate;
	}
	public String getReviewerId()
	{
		return _reviewerId;
	}

}
