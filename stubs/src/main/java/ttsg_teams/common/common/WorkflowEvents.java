/* Stand-in for the media management server's client API: the workflow event ids. The stand-in's
 * own numbering: the legacy creative review ids lie in 50050..50070, every other id outside it;
 * all differ from one another and from 30007, 40007, 70001, 90009 and 100010. */
package ttsg_teams.common.common;

import com.eldanex.entity.TeamsIdentifier;

/**
 * Holds workflow event ids as public static final TeamsIdentifier constants, each built once when
 * the class loads from a fixed numeric string. They are grouped by kind: users and sessions,
 * assets, folders, legacy reviews, review jobs and review job tasks. Within each group the numbers
 * mostly rise by one, with gaps after 10002 and 20014.
 */
public class WorkflowEvents
{
	// Users and sessions
	public static final TeamsIdentifier USER_LOGIN_WF = new TeamsIdentifier("10001");
	public static final TeamsIdentifier LOGOUT_EVENT_ID = new TeamsIdentifier("10002");
	public static final TeamsIdentifier ADD_USERS_TO_USER_GROUP_WF = new TeamsIdentifier("10010");

	// Assets
	public static final TeamsIdentifier ADD_ASSET_WF = new TeamsIdentifier("20001");
	public static final TeamsIdentifier CHECKOUT_ASSET_WF = new TeamsIdentifier("20002");
	public static final TeamsIdentifier ASSET_CHECKIN_WF = new TeamsIdentifier("20003");
	public static final TeamsIdentifier ATTACH_CONTENT_WF = new TeamsIdentifier("20004");
	public static final TeamsIdentifier ASSET_COPIED_EVENT_ID = new TeamsIdentifier("20005");
	public static final TeamsIdentifier SAVE_METADATA_CHANGES_WF = new TeamsIdentifier("20006");
	public static final TeamsIdentifier DELETE_ASSET_WF = new TeamsIdentifier("20007");
	public static final TeamsIdentifier PURGE_ASSET_WF = new TeamsIdentifier("20008");
	public static final TeamsIdentifier UNDELETE_ASSET_WF = new TeamsIdentifier("20009");
	public static final TeamsIdentifier PREVIEW_ASSET_WF = new TeamsIdentifier("20010");
	public static final TeamsIdentifier ASSET_VIEWED_WF = new TeamsIdentifier("20011");
	public static final TeamsIdentifier ASSET_EXPORTED_EVENT_ID = new TeamsIdentifier("20012");
	public static final TeamsIdentifier ADD_LINK_WF = new TeamsIdentifier("20013");
	public static final TeamsIdentifier REMOVE_LINK_WF = new TeamsIdentifier("20014");
	public static final TeamsIdentifier LOG_EXECUTE_SEARCH_WF = new TeamsIdentifier("20020");

	// Folders
	public static final TeamsIdentifier CREATE_CONTAINER_EVENT_ID = new TeamsIdentifier("21001");
	public static final TeamsIdentifier DELETE_CONTAINER_EVENT_ID = new TeamsIdentifier("21002");
	public static final TeamsIdentifier PURGE_CONTAINER_WF = new TeamsIdentifier("21003");
	public static final TeamsIdentifier UNDELETE_CONTAINER_WF = new TeamsIdentifier("21004");
	public static final TeamsIdentifier ADD_ASSETS_CONTAINER_EVENT_ID = new TeamsIdentifier("21005");
	public static final TeamsIdentifier REMOVE_ASSETS_CONTAINER_EVENT_ID = new TeamsIdentifier("21006");
	public static final TeamsIdentifier PARENTS_CHANGED_CONTAINER_EVENT_ID = new TeamsIdentifier("21007");
	public static final TeamsIdentifier METADATA_UPDATE_CONTAINER_EVENT_ID = new TeamsIdentifier("21008");

	// Legacy creative reviews (50050..50070)
	public static final TeamsIdentifier CREATE_REVIEW_EVENT_ID = new TeamsIdentifier("50051");
	public static final TeamsIdentifier COMPLETE_REVIEW_EVENT_ID = new TeamsIdentifier("50052");
	public static final TeamsIdentifier DECLINE_REVIEW_EVENT_ID = new TeamsIdentifier("50053");
	public static final TeamsIdentifier DELETE_REVIEW_EVENT_ID = new TeamsIdentifier("50054");
	public static final TeamsIdentifier CLOSE_REVIEW_EVENT_ID = new TeamsIdentifier("50055");
	public static final TeamsIdentifier ALL_REVIEWER_TASKS_COMPLETED_EVENT_ID = new TeamsIdentifier("50056");
	public static final TeamsIdentifier ADD_USER_TO_REVIEW_EVENT_ID = new TeamsIdentifier("50057");
	public static final TeamsIdentifier UPDATE_REVIEWER_EVENT_ID = new TeamsIdentifier("50058");
	public static final TeamsIdentifier REMOVE_USER_FROM_REVIEW_EVENT_ID = new TeamsIdentifier("50059");
	public static final TeamsIdentifier START_REVIEW_EVENT_ID = new TeamsIdentifier("50060");
	public static final TeamsIdentifier UPDATE_REVIEW_EVENT_ID = new TeamsIdentifier("50061");
	public static final TeamsIdentifier UPDATE_APPROVAL_STATE_EVENT_ID = new TeamsIdentifier("50062");
	public static final TeamsIdentifier SET_APPROVAL_STATE_EVENT_ID = new TeamsIdentifier("50063");
	public static final TeamsIdentifier ADD_ASSETS_TO_REVIEW_EVENT_ID = new TeamsIdentifier("50064");
	public static final TeamsIdentifier REMOVE_ASSETS_FROM_REVIEW_EVENT_ID = new TeamsIdentifier("50065");

	// Review jobs
	public static final TeamsIdentifier CREATE_REVIEWJOB_EVENT_ID = new TeamsIdentifier("60001");
	public static final TeamsIdentifier START_REVIEWJOB_EVENT_ID = new TeamsIdentifier("60002");
	public static final TeamsIdentifier UPDATE_REVIEWJOB_EVENT_ID = new TeamsIdentifier("60003");
	public static final TeamsIdentifier COMPLETE_REVIEWJOB_EVENT_ID = new TeamsIdentifier("60004");
	public static final TeamsIdentifier DELETE_REVIEWJOB_EVENT_ID = new TeamsIdentifier("60005");
	public static final TeamsIdentifier REOPEN_REVIEWJOB_EVENT_ID = new TeamsIdentifier("60006");
	public static final TeamsIdentifier REVIEWJOB_ALL_TASK_COMPLETED_EVENT_ID = new TeamsIdentifier("60007");
	public static final TeamsIdentifier ADD_ASSETS_TO_REVIEWJOB_EVENT_ID = new TeamsIdentifier("60008");
	public static final TeamsIdentifier REMOVE_ASSETS_FROM_REVIEWJOB_EVENT_ID = new TeamsIdentifier("60009");

	// Review job tasks
	public static final TeamsIdentifier CREATE_REVIEWJOBTASK_EVENT_ID = new TeamsIdentifier("61001");
	public static final TeamsIdentifier START_REVIEWJOBTASK_EVENT_ID = new TeamsIdentifier("61002");
	public static final TeamsIdentifier UPDATE_REVIEWJOBTASK_EVENT_ID = new TeamsIdentifier("61003");
	public static final TeamsIdentifier COMPLETE_REVIEWJOBTASK_EVENT_ID = new TeamsIdentifier("61004");
	public static final TeamsIdentifier DELETE_REVIEWJOBTASK_EVENT_ID = new TeamsIdentifier("61005");
	public static final TeamsIdentifier DECLINE_REVIEWJOBTASK_EVENT_ID = new TeamsIdentifier("61006");
	public static final TeamsIdentifier REOPEN_REVIEWJOBTASK_EVENT_ID = new TeamsIdentifier("61007");
	public static final TeamsIdentifier DOCLEVEL_REVIEWJOBTASK_APPROVAL_STATE_EVENT_ID = new TeamsIdentifier("61008");
	public static final TeamsIdentifier VOTING_REVIEWJOBTASK_APPROVAL_STATE_EVENT_ID = new TeamsIdentifier("61009");
}
