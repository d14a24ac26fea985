/*
 * Base for review events: it holds the review id, tagged as identifying REVIEW, plus a name and a
 * due date tagged as belonging to it, and passes the caller's event type up. The task and asset
 * subclasses build their details on top of it.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.BelongsTo;
import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;

import java.util.Date;

public class CreativeReviewEvent extends DefaultEvent {

	@Identifies ( "REVIEW" )
	private String _reviewId;
	@BelongsTo ( "REVIEW" )
	private String _reviewName;
	@BelongsTo ( "REVIEW" )
	private Date _dueDate;

	public CreativeReviewEvent ( MMEventTypes eType ) {
		super ( eType );
	}

	public void setReviewId ( String reviewId ) {
		_reviewId = reviewId;
	}

	public void setReviewName ( String reviewName ) {
		_reviewName = reviewName;
	}

	public String getReviewId () {
		return _reviewId;
	}

	public String getReviewName () {
		return _reviewName;
	}

	public void setDueDate ( Date dueDate ) {
		_dueDate = dueDate;
	}

	public Date getDueDate () {
		return _dueDate;
	}

}
