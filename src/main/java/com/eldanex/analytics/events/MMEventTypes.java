/*
 * Maps each analytics event type to the workflow event identifier that raises it, and names
 * through @Schema the event class that carries its data. Each constant holds a current identifier
 * and, when built with two, a legacy identifier as well. getEnum looks up a raw identifier by
 * scanning the current identifiers first and only then the legacy ones, so a value that is current
 * for one constant and legacy for another resolves to the current match. getNameByTeamsId wraps
 * that lookup for plain strings. An identifier matched by neither scan ends in
 * IllegalArgumentException.
 */
package com.eldanex.analytics.events;

import com.eldanex.analytics.AnalyticsConstants;
import com.eldanex.entity.TeamsIdentifier;
import com.opentext.dataagent.api.schema.EventType;
import com.opentext.dataagent.api.schema.Schema;

import ttsg_teams.common.common.WorkflowEvents;

public enum MMEventTypes implements EventType {
	//user security
	@Schema(UserEvent.class)
	ENABLE_USER(90009),
	@Schema(UserEvent.class)
	DISABLE_USER(100010),
	@Schema(UserEvent.class)
	REMOVE_USER(30007),

	/**
	 * ADD_USERS_TO_GROUP uses UserGroupEvent as its schema, which relates a group name to a list
	 * of user ids rather than describing a single user.
	 */
	@Schema(UserGroupEvent.class)
	ADD_USERS_TO_GROUP(WorkflowEvents.ADD_USERS_TO_USER_GROUP_WF),
	@Schema(AddUserEvent.class)
	ADD_USER(40007),

	//login/out
	@Schema(LoginEvent.class)
	LOGIN(WorkflowEvents.USER_LOGIN_WF),
	@Schema(LoginEvent.class)
	LOGOUT(WorkflowEvents.LOGOUT_EVENT_ID),


	//delete/purge/undelete asset, preview, view, export, download
	@Schema(AssetEvent.class)
	DELETE_ASSET(WorkflowEvents.DELETE_ASSET_WF),
	@Schema(AssetEvent.class)
	PURGE_ASSET(WorkflowEvents.PURGE_ASSET_WF),
	@Schema(AssetEvent.class)
	UNDELETE_ASSET(WorkflowEvents.UNDELETE_ASSET_WF),
	@Schema(AssetExportEvent.class)
	PREVIEW_ASSET(WorkflowEvents.PREVIEW_ASSET_WF),
	@Schema(AssetExportEvent.class)
	VIEW_ASSET(WorkflowEvents.ASSET_VIEWED_WF),
	@Schema(AssetExportEvent.class)
	EXPORT_ASSET(WorkflowEvents.ASSET_EXPORTED_EVENT_ID),
	@Schema(AssetExportEvent.class)
	DOWNLOAD_ASSET(AnalyticsConstants.DOWNLOAD_ASSET_EVENT_ID),

	//asset update
		@Schema(AssetUpdateEvent.class) ADD_ASSET(WorkflowEvents.ADD_ASSET_WF),
		@Schema(AssetUpdateEvent.class) CHECKOUT_ASSET(WorkflowEvents.CHECKOUT_ASSET_WF),
		@Schema(AssetUpdateEvent.class) CHECKIN_ASSET(WorkflowEvents.ASSET_CHECKIN_WF),
		@Schema(AssetUpdateEvent.class) ATTACH_CONTENT_ASSET(WorkflowEvents.ATTACH_CONTENT_WF),
		@Schema(AssetMetadataEvent.class) ASSET_METADATA_MODIFIED(WorkflowEvents.SAVE_METADATA_CHANGES_WF),
		@Schema(FolderMetadataEvent.class) FOLDER_METADATA_MODIFIED(WorkflowEvents.METADATA_UPDATE_CONTAINER_EVENT_ID),
		@Schema(AssetUpdateEvent.class) COPY_ASSET(WorkflowEvents.ASSET_COPIED_EVENT_ID),
	//asset-asset links
		@Schema(LinkEvent.class) ADD_LINK(WorkflowEvents.ADD_LINK_WF),
		
		@Schema(LinkEvent.class) REMOVE_LINK(WorkflowEvents.REMOVE_LINK_WF),
	//folder add/delete/contents update
		@Schema(CreateFolderEvent.class) CREATE_FOLDER(WorkflowEvents.CREATE_CONTAINER_EVENT_ID),
		@Schema(FolderEvent.class) DELETE_FOLDER(WorkflowEvents.DELETE_CONTAINER_EVENT_ID),
		@Schema(FolderEvent.class) PURGE_FOLDER(WorkflowEvents.PURGE_CONTAINER_WF),
		@Schema(FolderEvent.class) UNDELETE_FOLDER(WorkflowEvents.UNDELETE_CONTAINER_WF),
		@Schema(UpdateFolderEvent.class) ADD_ASSETS_TO_FOLDER(WorkflowEvents.ADD_ASSETS_CONTAINER_EVENT_ID),
		@Schema(UpdateFolderEvent.class) REMOVE_ASSETS_FROM_FOLDER(WorkflowEvents.REMOVE_ASSETS_CONTAINER_EVENT_ID),
		@Schema(UpdateParentFolderEvent.class) FOLDER_PARENTS_UPDATED(WorkflowEvents.PARENTS_CHANGED_CONTAINER_EVENT_ID),
				
		//Search
		@Schema(SearchEvent.class) KEYWORD_SEARCH(WorkflowEvents.LOG_EXECUTE_SEARCH_WF),
		
		//creative review
		@Schema(CreativeReviewEvent.class) CREATE_REVIEW(WorkflowEvents.CREATE_REVIEWJOB_EVENT_ID, WorkflowEvents.CREATE_REVIEW_EVENT_ID),
		@Schema(CreativeReviewEvent.class) DELETE_REVIEW(WorkflowEvents.DELETE_REVIEWJOB_EVENT_ID, WorkflowEvents.DELETE_REVIEW_EVENT_ID),
		@Schema(CreativeReviewEvent.class) CLOSE_REVIEW(WorkflowEvents.COMPLETE_REVIEWJOB_EVENT_ID, WorkflowEvents.CLOSE_REVIEW_EVENT_ID),
		/**
		 * Only one identifier here, so REOPEN_REVIEW has no legacy fallback and the legacy scan
		 * passes over it.
		 */
		@Schema(CreativeReviewEvent.class) REOPEN_REVIEW(WorkflowEvents.REOPEN_REVIEWJOB_EVENT_ID),
 		@Schema(CreativeReviewEvent.class) START_REVIEW(WorkflowEvents.START_REVIEWJOB_EVENT_ID, WorkflowEvents.START_REVIEW_EVENT_ID),
		@Schema(CreativeReviewEvent.class) UPDATE_REVIEW(WorkflowEvents.UPDATE_REVIEWJOB_EVENT_ID, WorkflowEvents.UPDATE_REVIEW_EVENT_ID),
		@Schema(CreativeReviewEvent.class) COMPLETE_ALL_REVIEWER_TASKS(WorkflowEvents.REVIEWJOB_ALL_TASK_COMPLETED_EVENT_ID,
		                                                                        WorkflowEvents.ALL_REVIEWER_TASKS_COMPLETED_EVENT_ID),

		@Schema(CreativeReviewTaskEvent.class) CREATE_REVIEW_TASK(WorkflowEvents.CREATE_REVIEWJOBTASK_EVENT_ID,
		                                                                   WorkflowEvents.ADD_USER_TO_REVIEW_EVENT_ID),
		@Schema(CreativeReviewTaskEvent.class) DELETE_REVIEW_TASK(WorkflowEvents.DELETE_REVIEWJOBTASK_EVENT_ID,
		                                                                   WorkflowEvents.REMOVE_USER_FROM_REVIEW_EVENT_ID),
		@Schema(CreativeReviewTaskEvent.class) START_REVIEW_TASK(WorkflowEvents.START_REVIEWJOBTASK_EVENT_ID),
		@Schema(CreativeReviewEvent.class) DECLINE_REVIEW_TASK(WorkflowEvents.DECLINE_REVIEWJOBTASK_EVENT_ID,
		                                                                WorkflowEvents.DECLINE_REVIEW_EVENT_ID),
		@Schema(CreativeReviewTaskEvent.class) COMPLETE_REVIEW_TASK(WorkflowEvents.COMPLETE_REVIEWJOBTASK_EVENT_ID,
		                                                                     WorkflowEvents.COMPLETE_REVIEW_EVENT_ID),
		@Schema(CreativeReviewTaskEvent.class) REOPEN_REVIEW_TASK(WorkflowEvents.REOPEN_REVIEWJOBTASK_EVENT_ID),
		@Schema(CreativeReviewTaskEvent.class) UPDATE_REVIEW_TASK(WorkflowEvents.UPDATE_REVIEWJOBTASK_EVENT_ID,
		                                                                 WorkflowEvents.UPDATE_REVIEWER_EVENT_ID),

		@Schema(CreativeReviewAssetEvent.class) ADD_REVIEW_ASSETS(WorkflowEvents.ADD_ASSETS_TO_REVIEWJOB_EVENT_ID,
		                                                                   WorkflowEvents.ADD_ASSETS_TO_REVIEW_EVENT_ID),
		@Schema(CreativeReviewAssetEvent.class) REMOVE_REVIEW_ASSETS(WorkflowEvents.REMOVE_ASSETS_FROM_REVIEWJOB_EVENT_ID,
		                                                                      WorkflowEvents.REMOVE_ASSETS_FROM_REVIEW_EVENT_ID),
		@Schema(CreativeReviewApprovalEvent.class) APPROVE_REVIEW_ASSET(WorkflowEvents
				.DOCLEVEL_REVIEWJOBTASK_APPROVAL_STATE_EVENT_ID,
		                                                                         WorkflowEvents.UPDATE_APPROVAL_STATE_EVENT_ID),
		@Schema(CreativeReviewApprovalEvent.class) VOTE_ON_REVIEW_ASSET(WorkflowEvents
				.VOTING_REVIEWJOBTASK_APPROVAL_STATE_EVENT_ID,
		                                                                         WorkflowEvents
				                                                                         .SET_APPROVAL_STATE_EVENT_ID);


	/**
	 * Identifier compared first by getEnum and returned in string form by getMMEventId.
	 */
	private TeamsIdentifier _otmmId;
	/**
	 * Null for constants built with one identifier; only the two-identifier constructor assigns
	 * it.
	 */
	private TeamsIdentifier _legacyId = null;

	/**
	 * for custom events
	 */
	private MMEventTypes(TeamsIdentifier id) {
		this._otmmId = id;
	}

	private MMEventTypes(int intId) {
		this._otmmId = new TeamsIdentifier(String.valueOf(intId));
	}

	/**
	 * for overriden events
	 * @param id new teams event
	 * @param legacyId old teams event
	 */
	private MMEventTypes(TeamsIdentifier id, TeamsIdentifier legacyId) {
		this._otmmId = id;
		this._legacyId = legacyId;
	}

	/**
	 * Returns the current identifier only, never the legacy one, even for constants that have
	 * both.
	 */
	public String getMMEventId() {
		return this._otmmId.asString();
	}

	/**
	 * method for retrieving the name of an enum by teams event id
	 */
	public static String getNameByTeamsId(String id) {
		// No null check on the result is needed, because getEnum throws instead of returning null
		// when nothing matches.
		MMEventTypes eType = getEnum(new TeamsIdentifier(id));
			return eType.name();
	}

	public static MMEventTypes getEnum(TeamsIdentifier value) {
		// values() runs in declaration order, so if two constants share a current identifier the
		// one declared first is returned.
		for (MMEventTypes v : values()) {
			if (v.getId().equalsId(value)) {
				return v;
			}
		}
		// Falling through to the legacy scan means an unknown identifier throws from there rather
		// than returning null.
		return getEnumForLegacyEvent(value);
	}

	public static MMEventTypes getEnumForLegacyEvent(TeamsIdentifier value) {
		for (MMEventTypes v: values()) {
			// The null check skips every constant built with a single identifier, since comparing
			// against its unset legacy field would fail.
			if(v.getLegacyId() != null && v.getLegacyId().equalsId(value)) {
				return v;
			}
		}
		// Thrown with no message, so callers see neither the identifier nor any hint of which
		// lookup failed.
		throw new IllegalArgumentException();
	}

	private TeamsIdentifier getId() {
		return _otmmId;
	}

	private TeamsIdentifier getLegacyId() {
		return _legacyId;
	}
}
