/*
 * Adds a review task and its reviewer to the review base; the relation pairs the inherited review
 * id with the reviewer id and carries the task name and id as data.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.BelongsTo;
import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

import java.util.Date;

@Relation ( name = "reviewUser", identityNames = {"_reviewId", "_reviewerId"}, dataMembers = {"_taskName", "_taskId"} )
public class CreativeReviewTaskEvent extends CreativeReviewEvent {

	@BelongsTo ( "REVIEW" )
	private String _taskId;
	@BelongsTo ( "REVIEW" )
	private String _taskName;
	// Kept apart from the inherited review due date, so a task deadline and the review deadline
	// can differ.
	@BelongsTo ( "REVIEW" )
	private Date _taskDueDate;

	// The reviewer is tagged as a USER identity, while the task fields belong to REVIEW.
	@Identifies ( "USER" )
	private String _reviewerId;

	public CreativeReviewTaskEvent ( MMEventTypes eType ) {
		super ( eType );
	}

	public void setReviewerId ( String userId ) {
		_reviewerId = userId;
	}

	public String getReviewerId () {
		return _reviewerId;
	}

	public void setTaskId ( String taskId ) {
		_taskId = taskId;
	}

	public String getTaskId () {
		return _taskId;
	}

	public void setTaskName ( String taskName ) {
		_taskName = taskName;
	}

	public String getTaskName () {
		return _taskName;
	}

	public void setTaskDueDate ( Date dueDate ) {
		_taskDueDate = dueDate;
	}

	public Date getTaskDueDate () {
		return _taskDueDate;
	}

}
