package com.eldanex.analytics.seed;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.common.NameValue;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.common.prefs.Preferences;
import com.eldanex.creativereview.CreativeReview;
import com.eldanex.creativereview.CreativeReviewConstants;
import com.eldanex.creativereview.CreativeReviewSortCriteria;
import com.eldanex.creativereview.ReviewList;
import com.eldanex.creativereview.Reviewer;
import com.eldanex.creativereview.services.CreativeReviewServices;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.event.Event;
import com.eldanex.event.EventConstants;
import com.eldanex.security.SecuritySession;
import com.eldanex.user.TeamsUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import ttsg_teams.common.common.WorkflowEvents;

/**
 * The CreativeReviewEventHandler class is being used to generate events for active workflow CreativeReviews.
 *
 *
 */
public class CreativeReviewEventHandler {
    /**
     * Logging variable
     */
	private static Log _Log = LogFactory.getLog(CreativeReviewEventHandler.class);

	// Single instance of class
	private static final CreativeReviewEventHandler _instance = new CreativeReviewEventHandler();


	// List of generated events 
	private List<Event> _eventList = new ArrayList<Event>();

	
	// List of processed creative reviews
	private Set<TeamsIdentifier> _seenReviewSet = new HashSet<TeamsIdentifier>();

	// Private Constructor
	private CreativeReviewEventHandler() {}


	
	/**
	 * Static interface to event generator
	 * 
	 * @return Event Generator
	 */
	public static CreativeReviewEventHandler getInstance() {
		// Every caller shares this one instance, and with it the pending event list and the set of
		// seen review ids.
		return _instance;
	};



	/**
	 * This routine is called to handle all CreativeReview related events for the given user.
	 * The following actions are wrapped for processing as a creative review:
	 * 		Create Creative Review (Start Creative Review)
	 * 		Add Assets to Creative Review
	 * 		Add Reviewers to Creative Review
	 * 
	 * A Creative Review can admin n users, so its events come from this handler once, for the
	 * first of them.
	 * 
	 * @param creator   User for whom the creative reviews will be processed
	 * @throws BaseTeamsException 
	 */
	public void handleUserReviews(TeamsUser creator) throws BaseTeamsException {
		
		// This blocks until a login succeeds, because getSession retries for as long as the
		// session error flag is set.
		SecuritySession curSession = MediaMgmtSession.getSession();	

		// Create a sort criteria for sorting by Status of the Creative Review in descending order. This will put started in front of published
		CreativeReviewSortCriteria sortCriteria = new CreativeReviewSortCriteria();
		sortCriteria.setSortParameter(CreativeReviewSortCriteria.CreativeReviewSortField.STATUS);	
		sortCriteria.setSortOrder(false);

		
		// The ADMIN_ONLY filter restricts the result to reviews that this user administers.
		ReviewList reviews = CreativeReviewServices.getInstance().getReviews(
				creator.getUserId(),
				CreativeReviewConstants.REVIEWER_RETRIEVAL.NONE,
				CreativeReviewConstants.ADMIN_FILTER.ADMIN_ONLY, 
				null,
				null, 
				null,
				null,
				null,
				true,
				true,
				0, 
				100,
				
				curSession);
		

		// Get the list of CreativeReviews
		List<CreativeReview> crList = reviews.getReviews();
		
		
		// Generate events for each review in the list
		for (CreativeReview review : crList) {
			
			// If it is a duplicated entry it is already processed
			if (_seenReviewSet.contains(review.getId())) {
				continue;
			}
			
			_Log.info("Generating Events for Creative Review : " + review.getName());
			
			// Drop events left over from a review whose processing failed part way
			_eventList.clear();
			
			// create review event
			this.createReviewEvent(review);

			// Add review reviewers
			this.addReviewUserEvents(review);
			
			// Add review assets
			this.addReviewAssetsEvent(review);
			
			// Dispatch the generated events into the event stream
			for (Event event : _eventList) {
				// Events go out one review at a time, in the order they were built: create, start,
				// one per reviewer, then assets.
				EventDispatcher.getInstance().dispatchEvent(event);
			}
			
			// Clear the event list
			_eventList.clear();
			
			// Later entries of this review, for this user or another, are skipped
			_seenReviewSet.add(review.getId());
		}
	}



	/**
	 * 	This routine is called to Create Creative Review Event
	 * @param review
	 */
	private void createReviewEvent(CreativeReview review) {
		
		//************************ Add CREATE Creative Review Event ***************************************
		Event teamsEvent = new Event(EventConstants.EventContextType.WORKFLOW, 21, WorkflowEvents.CREATE_REVIEW_EVENT_ID);
		// Every event from this handler carries the review id, the review name and the type string
		// CREATIVEREVIEW.
		teamsEvent.setObjectData(review.getId().asString(), review.getName(), "CREATIVEREVIEW");
		
		// The parent container entry is only added when the review has a review item id; otherwise
		// the create event gets no data list at all.
		if (review.getReviewItemId() != null) {
			List<NameValue> dataList = new ArrayList<NameValue>(1);
			dataList.add(new NameValue("Parent Container Id", review.getReviewItemId().asString()) );
			teamsEvent.setData(dataList);
		}
		
		teamsEvent.setMessage("A new Creative Review created.");
		
		// Set Event Time based on the Started date of the review if available
		// otherwise use the Created Date
		this.setEventStartTime(teamsEvent, review);
		
		// User that create the review
		teamsEvent.setUserId(review.getOwnerUserId());

		// Add to the event list
		_eventList.add(teamsEvent);
		
		
		
		// Add a Start CreativeReview event
		Date dueDate = review.getDueDate();
		
		// The create event is already in _eventList, so reusing the variable for the start event
		// leaves that one untouched.
		teamsEvent = new Event(EventConstants.EventContextType.WORKFLOW, 21, WorkflowEvents.START_REVIEW_EVENT_ID);
		teamsEvent.setObjectData(review.getId().asString(), review.getName(), "CREATIVEREVIEW");
		
		// This list holds at most two entries: the owner id under _userIdKey and the formatted due
		// date.
		List<NameValue> dataList = new ArrayList<NameValue>(2);
		if (review.getOwnerUserId() != null) {
			dataList.add(new NameValue("_userIdKey", review.getOwnerUserId().asString()));
		}
		
		if (dueDate != null) {
            // format the date according to the display date format
            String system_Date_Format = Preferences.getPreference(
                "COMMON",
                "SERVER",
                "JDK_DISPLAY_DATE_FMT",
                "MM/dd/yyyy");

            // The pattern comes from the JDK_DISPLAY_DATE_FMT preference and falls back to
            // two-digit month, two-digit day and four-digit year, joined by slashes. A new
            // formatter is built on each call, so no SimpleDateFormat instance is shared.
            SimpleDateFormat sdf =
                new java.text.SimpleDateFormat(system_Date_Format);

            String dateString = sdf.format(dueDate);
            
            dataList.add(new NameValue("Review Due", dateString) );
		}
		

		
		// Unlike on the create event, data is set here even when the list is empty.
		teamsEvent.setData(dataList);
		
		// Set Event Time based on the Started date of the review if available
		this.setEventStartTime(teamsEvent, review);
		
		// User that create the review
		teamsEvent.setUserId(review.getOwnerUserId());

		teamsEvent.setMessage("A Creative Review has started.");
		
		_eventList.add(teamsEvent);
	}



	
	/**
	 * 	This routine is called to Creative Review User Events
	 * @param review
	 */
	private void addReviewUserEvents(CreativeReview review) {
		
		// One event is built per reviewer. Each is attributed to the review owner, and the
		// reviewer's own id travels in the _userIdKey entry.
		List<Reviewer> userList = review.getReviewers();

		TeamsIdentifier reviewId = review.getId();
		String reviewName = review.getName();
		
		for (Reviewer user : userList) {
			//************************ Add Creative Review Reviewers Event************************************
			Event teamsEvent = new Event(EventConstants.EventContextType.WORKFLOW, 21, WorkflowEvents.ADD_USER_TO_REVIEW_EVENT_ID);
			teamsEvent.setObjectData(reviewId.asString(), reviewName, "CREATIVEREVIEW");
			
			List<NameValue> dataList = new ArrayList<NameValue>(1);
			dataList.add(new NameValue("_userIdKey" , user.getUserId().asString()));
			
			teamsEvent.setData(dataList);
			
			teamsEvent.setMessage("A new user has been added to a Creative Review.");
			
			// User that create the review
			teamsEvent.setUserId(review.getOwnerUserId());
			
			// Use the Creative Review's started date if available
			this.setEventStartTime(teamsEvent, review);

			_eventList.add(teamsEvent);
		}	
	}




	/**
	 * 	This routine is called to Creative Review Asset Events
	 * @param review
	 */
	private void addReviewAssetsEvent(CreativeReview review) throws BaseTeamsException {
		
		TeamsIdentifier reviewId = review.getId();
		String reviewName = review.getName();
		Date reviewDueDate = review.getDueDate();
		
		// This fetch makes its own getSession call, which may log in again if the session has been
		// flagged in error.
		List<AssetIdentifier> assetIdList = CreativeReviewServices.getInstance().getReviewAssets(
				reviewId,
				null,
				true,
				
				MediaMgmtSession.getSession());

		
		//************************ Add Review Assets Event ************************************
		Event teamsEvent = new Event(EventConstants.EventContextType.WORKFLOW, 21, WorkflowEvents.ADD_ASSETS_TO_REVIEW_EVENT_ID);
		
		// Fall back to the review id when the review has no name
		if (reviewName == null) {
			// Only this event falls back to the id when the name is missing; the create, start and
			// reviewer events pass the name as it is.
			reviewName = reviewId.asString();
		}
		teamsEvent.setObjectData(reviewId.asString(), reviewName, "CREATIVEREVIEW");
		
		// The list is sized for one entry per asset plus the optional due date. A review with no
		// assets still yields one assets event.
		List<NameValue> dataList = new ArrayList<NameValue>(assetIdList.size() + 1);
		
		// Add each asset as an NameValue pair
		for (TeamsIdentifier identifier : assetIdList) {
			// All entries share the name "Asset Id", so readers must treat it as repeated, one
			// entry per asset.
			dataList.add(new NameValue("Asset Id" , identifier.asString()));
		}
		
		// Add a due date for the review as a name value pair
		if (reviewDueDate != null) {
            // format the date according to the display date format
            String system_Date_Format = Preferences.getPreference(
                "COMMON",
                "SERVER",
                "JDK_DISPLAY_DATE_FMT",
                "MM/dd/yyyy");

            // This uses the same preference and default pattern as the due date on the start
            // event.
            SimpleDateFormat sdf =
                new java.text.SimpleDateFormat(system_Date_Format);

            String dateString = sdf.format(reviewDueDate);
            
            dataList.add(new NameValue("Review Due", dateString) );
		}
		
		
		
		
		teamsEvent.setData(dataList);
		
		// Use the user name that started the Creative Review
		teamsEvent.setUserId(review.getOwnerUserId());

		// Use the Creative Review's started date if available
		this.setEventStartTime(teamsEvent, review);

		teamsEvent.setMessage("New Assets have been added to a Creative Review.");

		_eventList.add(teamsEvent);
	}
	


	/**
	 * Utility to set the event start date 
	 * 
	 * @param event
	 * @param review
	 */
	private void setEventStartTime(Event event, CreativeReview review) {
		// Set Event Time based on the Started date of the review if available
		// otherwise use the Created date
		Date startDate = review.getStarted();
		// The started date wins over the created date. When both are null the time is left unset,
		// and EventDispatcher stamps the event with the dispatch time.
		if (startDate == null) {
			startDate = review.getCreated();
		} 
		
		if (startDate != null) {
			// A copy is stored, so later changes to the review's Date object do not move the event
			// time.
			event.setTime(new Date(startDate.getTime()));
		}
	}

}
