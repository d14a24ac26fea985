/*
 * Turns internal workflow events into typed data-agent analytics events and sends them through a
 * shared connector. notify checks that the connector exists and is active, then dispatchEvent asks
 * createDataAgentEvent for an event. createDataAgentEvent checks the id against the configuration,
 * reads the event's name/value attributes and picks an event class by comparing the id with known
 * workflow ids. Ids that match none of its branches go to the review handlers. Every built event
 * gets a date, a fallback user id and a random UUID context, and that context is the key under
 * which MMDataAgentEventCache records the sent event. The connector, tenant id and configuration
 * are static and shared by all instances, so initialize must run before notify, because validation
 * and metadata filtering read _config.
 */
package com.eldanex.analytics.notifier;

import com.eldanex.analytics.AnalyticsConstants;
import com.eldanex.analytics.MessageKeyCatalog;
import com.eldanex.analytics.events.AddUserEvent;
import com.eldanex.analytics.events.AssetEvent;
import com.eldanex.analytics.events.AssetExportEvent;
import com.eldanex.analytics.events.AssetMetadataEvent;
import com.eldanex.analytics.events.AssetUpdateEvent;
import com.eldanex.analytics.events.CreateFolderEvent;
import com.eldanex.analytics.events.CreativeReviewApprovalEvent;
import com.eldanex.analytics.events.CreativeReviewAssetEvent;
import com.eldanex.analytics.events.CreativeReviewEvent;
import com.eldanex.analytics.events.CreativeReviewTaskEvent;
import com.eldanex.analytics.events.FolderEvent;
import com.eldanex.analytics.events.FolderMetadataEvent;
import com.eldanex.analytics.events.LinkEvent;
import com.eldanex.analytics.events.LoginEvent;
import com.eldanex.analytics.events.MMEventTypes;
import com.eldanex.analytics.events.MMObjectTypes;
import com.eldanex.analytics.events.SearchEvent;
import com.eldanex.analytics.events.UpdateFolderEvent;
import com.eldanex.analytics.events.UpdateParentFolderEvent;
import com.eldanex.analytics.events.UserEvent;
import com.eldanex.analytics.events.UserGroupEvent;
import com.eldanex.asset.notification.ExternalNotificationService;
import com.eldanex.common.NameValue;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.common.prefs.Preferences;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.event.Event;
import com.eldanex.event.utils.EventUtils;
import com.eldanex.user.UserIdentifier;
import com.opentext.dataagent.api.schema.CustomAttribute;
import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.RelationalCustomAttribute;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import ttsg_teams.common.common.WorkflowEvents;

/**
 * Implementation of {@link ExternalNotificationService} that forwards event
 * notifications to the Data Collector Service (DCS).
 */
@SuppressWarnings("nls")
public class AnalyticsAgentNotifier implements ExternalNotificationService {

   private static final Log log = LogFactory.getLog(AnalyticsAgentNotifier.class);
   /**
    * Tenant id copied from the configuration only when initialize finds no existing connector and
    * creates one; static, so it is shared across instances.
    */
   private static String _tenantId = null;
   /**
    * Connector shared by every instance; the constructor, initialize and notify each re-read it
    * from DataAgentConnector.getInstance(), so an instance built before the connector existed
    * still finds it once it has been created.
    */
   private static DataAgentConnector _agent = null;
   /**
    * Configuration stored by initialize; validateEvent, validateMetadataField and
    * sendMetadataEvent all read it, so it must be set before any event reaches
    * createDataAgentEvent.
    */
   private static AnalyticsConfiguration _config = null;

   /**
    * Event ids compared with equalsId in createDataAgentEvent; this one and the next two select
    * the UserEvent branch, while DATA_AGENT_ADD_USER selects the AddUserEvent branch.
    */
   private static final TeamsIdentifier DATA_AGENT_ENABLE_USER =
      new TeamsIdentifier(String.valueOf(90009));

   private static final TeamsIdentifier DATA_AGENT_DISABLE_USER =
      new TeamsIdentifier(String.valueOf(100010));

   private static final TeamsIdentifier DATA_AGENT_REMOVE_USER =
      new TeamsIdentifier(String.valueOf(30007));

   private static final TeamsIdentifier DATA_AGENT_ADD_USER =
      new TeamsIdentifier(String.valueOf(40007));

/**
 * Inclusive bounds on the numeric event ids that processLegacyReviewEvents accepts; an id parsing
 * to 50060 passes the range test, while 50071 or 50049 makes it return null before any id
 * comparison.
 */
private static final Integer MIN_LEGACY_CREATIVE_REVIEW_ID = Integer.valueOf(50050);
private static final Integer MAX_LEGACY_CREATIVE_REVIEW_ID = Integer.valueOf(50070);

/**
    * Notify the Data Agent of an event if data collection is currently
    * enabled and the event is defined in the list of monitored events.
    */
   /* (non-Javadoc)
    * @see com.eldanex.asset.notification.ExternalNotificationService#notify(com.eldanex.event.Event)
    */
   @Override
   public void notify(Event event)
      throws BaseTeamsException {

      log.trace(">>notify()");

      // The shared connector is re-read on every call rather than trusted from an earlier call, so
      // a connector created later by initialize is picked up; when it is null or inactive the
      // event is dropped with only a debug log and no exception.
      _agent = DataAgentConnector.getInstance();   // verify inited
      if ( (_agent != null) &&  (_agent.isActive()) ) {

         // Any exception while building or sending, including a NumberFormatException from
         // metadata or hit-count parsing, is wrapped in BaseTeamsException with the original as
         // cause, so callers see a single failure type.
         try {
            dispatchEvent(event);
         }
         catch (Exception e) {
            log.error("Error sending event.");
            throw new BaseTeamsException(MessageKeyCatalog.DATA_COLLECTION_NOTIFICATION_FAILED,
            		"Unable to send notification to Data Collection Service.", e);
         }
      }
      else {
         log.debug("**** NULL agent link ******");
      }
      log.trace("<<notify()");
   }

   /**
    * Initialize the notifier for monitoring events.
    *
    * @param config
    * @throws BaseTeamsException
    */
   public void initialize(AnalyticsConfiguration config)
      throws BaseTeamsException  {

      // Stored before the connector check, so each call replaces the configuration even when a
      // connector already exists and is kept.
      _config = config;

      _agent = DataAgentConnector.getInstance();   // verify inited
      // Only a call that finds no existing connector reads the tenant id and builds the connector
      // from this configuration; later calls keep the existing connector whatever the new
      // configuration says.
      if (_agent == null) {
         try {
            _tenantId = _config.getTenantId();
            _agent = DataAgentConnector.getInstance( _config);
         }
         catch (BaseTeamsException e) {
            // The shared field is cleared before rethrowing so that notify sees a null connector
            // and skips events instead of using one that failed to initialize.
            _agent = null;
            throw e;
         }
      }
   }


   /**
    * Default Constructor
    */
   public AnalyticsAgentNotifier()
      throws BaseTeamsException {

      // Only fetches a connector that already exists, which may be null; it never creates one, so
      // initialize is still needed before events can be sent.
      _agent = DataAgentConnector.getInstance();   // verify inited
   }


   /**
    * Validate specified field with observed metadata fields
    *
    * @param fieldId
    * @return
    */
   protected boolean validateMetadataField(String fieldId) {
      // Delegates to the shared configuration and so requires initialize to have run; only fields
      // it lists become custom attributes in addMetadataToEvent.
      return _config.containsMetadataField( fieldId);
   }

   /**
    * Validate specified event id with observed event identifiers
    *
    * @param eventId
    * @return
    */
   protected boolean validateEvent(TeamsIdentifier eventId) {
      // Ids the configuration does not list make createDataAgentEvent return null, and
      // dispatchEvent then logs the event as ignored.
      return _config.containsEvent( eventId);
   }

   /**
    * @param event
    */
   private void dispatchEvent(Event event) {

      // A null result means the event was filtered out, whether not monitored, an internal login,
      // dropped metadata, a review update missing its due date or an id with no mapping, and
      // nothing is sent.
      DefaultEvent daEvent = createDataAgentEvent(event);
      if (daEvent != null) {

         // The context holds the random UUID assigned at the end of createDataAgentEvent; it is
         // the key that ties the cached source event to the event just sent.
         String eventUid = daEvent.getContext().toString();
         log.debug("Sending Event [" + eventUid + "]" + event.getEventId() + " : " + event.getMessage());

         _agent.sendEvent(daEvent);
         // Runs only after sendEvent returns normally, so an exception from sending leaves no
         // cache entry for this event.
         MMDataAgentEventCache.getInstance().eventSent( eventUid, event);
      }
      else {
         log.debug("Ignoring Event : " + event.getEventId() + " : " + event.getMessage());
      }

   }

   /**
    * Creates a Data Agent DefaultEvent subclass based on the MM event passed in.
    *
    * @param otmmEvent
    * @return
    */
   private DefaultEvent createDataAgentEvent(Event otmmEvent) {

      // Stays null unless a branch below builds an event; null is the "do not send" result
      // returned to dispatchEvent.
      DefaultEvent daEvent = null;
      TeamsIdentifier otmmEventId = otmmEvent.getEventId();
      // getEventAttributes never returns null, so every branch below can loop over the array
      // without a check; when extraction fails the array is empty and the loops do nothing.
      NameValue[] nvPairs = getEventAttributes(otmmEvent);
      Date eventDate = otmmEvent.getTime();
      UserIdentifier userId = otmmEvent.getUserId();

      // Unmonitored ids return here before any attribute parsing or review handling runs.
      if (!validateEvent( otmmEventId))
         return daEvent;

      /** ------------------------------------
       *  User events
       *  ------------------------------------ */
      if (WorkflowEvents.USER_LOGIN_WF.equalsId(otmmEventId)
          || WorkflowEvents.LOGOUT_EVENT_ID.equalsId( otmmEventId)) {   // User Login

         // The type enum is derived from the id, so login and logout share one event class and
         // differ only by type.
         LoginEvent loginEvent = new LoginEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = loginEvent;

             /*
              * NOTE: On internal session logins, NVPs are returned:
              * "internal session"  true
              * "SESSION_LOG_KEY"   <unlUUIDString>-<otmm-id>
              */
            for(NameValue nv : nvPairs) {
               // Any attribute named "internal session" whose value is "true", ignoring case,
               // drops the whole event; Boolean.valueOf gives false for null or any other text, so
               // those logins are still sent.
               String key = nv.getName();
               if (key != null && key.compareTo( "internal session") == 0
                     && Boolean.valueOf(nv.getValue()) == true) {
               log.debug("DEBUG: Skipping Internal Login for user : " + otmmEvent.getObjectName());
               return null;
               }
            }

         // In this branch the event's object id and name identify the user who logged in, not the
         // user id of the event itself.
         loginEvent.setUserId( otmmEvent.getObjectId());
         loginEvent.setLoginName(otmmEvent.getObjectName());
         String loginMessage = otmmEvent.getMessage();
         // Success is decided by a substring match on the message text: a message containing
         // "Successful" sets success, and any other text sets failure.
         if (loginMessage.contains("Successful"))
            loginEvent.setSuccess();
         else
            loginEvent.setFailure();
      }
      else if (DATA_AGENT_ENABLE_USER.equalsId(otmmEventId)     // Enable User
         ||DATA_AGENT_DISABLE_USER.equalsId(otmmEventId)        // Disable User
         ||DATA_AGENT_REMOVE_USER.equalsId(otmmEventId) ) {     // Remove User

         // Enable, disable and remove share UserEvent, with the type enum telling them apart; only
         // the user id taken from the object id is filled in.
         UserEvent userEvent =  new UserEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = userEvent;
         userEvent.setUserId( otmmEvent.getObjectId());

         }
      else if (DATA_AGENT_ADD_USER.equalsId(otmmEventId)){   // Add User

         // AddUserEvent carries its own type; login name and id come from the event object, while
         // email and names come from attributes.
         AddUserEvent newUserEvent = new AddUserEvent();
         daEvent = newUserEvent;
         newUserEvent.setLoginName(otmmEvent.getObjectName());
         newUserEvent.setUserId( otmmEvent.getObjectId());

            for(NameValue nv : nvPairs) {

               String key = nv.getName();
               if (key != null) {
               // compareTo equal to zero is exact, case-sensitive string equality, so keys that
               // differ in case or spacing are ignored and the matching setter is not called.
               if ("Email Id".compareTo(key) == 0)
                     newUserEvent.setEmailAddress( nv.getValue());
               else if ("First Name".compareTo(key) == 0)
                     newUserEvent.setFirstName( nv.getValue());
               else if ("Last Name".compareTo(key) == 0)
                     newUserEvent.setLastName( nv.getValue());
            }
            }
      }
      else if (WorkflowEvents.ADD_USERS_TO_USER_GROUP_WF.equalsId(otmmEventId)){    // Add User To User Group

         // Records whether the root group name attribute appeared, so the object-name fallback
         // after the loop applies only when that attribute is absent.
         boolean rootGroupNameSet = false;
         UserGroupEvent ugEvent = new UserGroupEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = ugEvent;

         for( NameValue nv : nvPairs) {

            String key = nv.getName();
            if ( key != null) {

               // Each "_userIdKey" attribute adds one user id, so one event can carry many users;
               // the checks are separate ifs, but the keys differ, so at most one matches per
               // attribute.
               if ("_userIdKey".compareTo(key) == 0) {
                  ugEvent.addUserId( nv.getValue());
               }
               if ("Root UserGroup Name".compareTo(key) == 0) {
                  ugEvent.setGroupName( nv.getValue());
                  rootGroupNameSet = true;
               }
               // The group id has no fallback and stays unset when the attribute is missing.
               if ("Root UserGroup Id".compareTo(key) == 0) {
                  ugEvent.setGroupId( nv.getValue());
               }
            }
         }

         // If no "Root UserGroup Name" event attr exists fall back to the object name
         if ( !rootGroupNameSet)
            ugEvent.setGroupName( otmmEvent.getObjectName());
      }

      /** ------------------------------------
       *  Asset events
       *  ------------------------------------ */
      else if ( (WorkflowEvents.PURGE_ASSET_WF.equalsId(otmmEventId))      // Purge Asset
      ||  (WorkflowEvents.DELETE_ASSET_WF.equalsId(otmmEventId))     // Delete Asset
      ||  (WorkflowEvents.UNDELETE_ASSET_WF.equalsId(otmmEventId)) ) {   // Undelete Asset

         // Purge, delete and undelete share AssetEvent, with the type enum distinguishing them;
         // the asset comes from the object id and the actor from the event's user id.
         AssetEvent assetEvent = new AssetEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = assetEvent;
         assetEvent.setAssetId( otmmEvent.getObjectId());
         assetEvent.setUserId( userId.toString());
      }
         else
      if (WorkflowEvents.ADD_ASSET_WF.equalsId(otmmEventId)
          ||  WorkflowEvents.CHECKOUT_ASSET_WF.equalsId(otmmEventId)
          ||  WorkflowEvents.ASSET_CHECKIN_WF.equalsId(otmmEventId)
          ||  WorkflowEvents.ATTACH_CONTENT_WF.equalsId(otmmEventId)
          ||  WorkflowEvents.ASSET_COPIED_EVENT_ID.equalsId(otmmEventId)) {   // Update Asset

         // Add, checkout, checkin, attach-content and copy events all become AssetUpdateEvent;
         // each optional field is set only if its attribute is present.
         AssetUpdateEvent assetUpdateEvent = new AssetUpdateEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = assetUpdateEvent;

            assetUpdateEvent.setAssetId( otmmEvent.getObjectId());
            assetUpdateEvent.setUserId( userId.toString());

            for( NameValue nv : nvPairs) {

               String key = nv.getName();
               if ( key != null) {

                  if ("LOGICAL_UOI_ID".compareTo(key) == 0) {
                     assetUpdateEvent.setLogicalUoid( nv.getValue());
               }
               else if ("Master Mime".compareTo(key) == 0) {
                     assetUpdateEvent.setMimeType( nv.getValue());
               }
               else if ("Master Name".compareTo(key) == 0) {
                     assetUpdateEvent.setName( nv.getValue());
               }
               else if ("Content Size".compareTo(key) == 0) {
                     assetUpdateEvent.setContentSize( nv.getValue());
               }
               else if ("CONTENT_TYPE".compareTo(key) == 0) {
                     assetUpdateEvent.setContentType( nv.getValue());

               }
               else if ("Old Asset Id".compareTo(key) == 0) {
                     // The "Old Asset Id" attribute becomes the source asset id; without it the
                     // source stays unset.
                     assetUpdateEvent.setSourceAssetId( nv.getValue());
               }
               }
            }
         }
      else if (WorkflowEvents.ASSET_EXPORTED_EVENT_ID.equalsId(otmmEventId)) {   // download asset

         // If any attribute has the key "1-Click Download", the local id is replaced by
         // DOWNLOAD_ASSET_EVENT_ID, so the event is typed as a download instead of an export; only
         // the key is checked, its value is never read, and the incoming event is unchanged.
         for( NameValue nv : nvPairs) {

            String key = nv.getName();
            if ( key != null && "1-Click Download".compareTo(key) == 0)
            otmmEventId = AnalyticsConstants.DOWNLOAD_ASSET_EVENT_ID;
         }

         AssetExportEvent exportEvent =  new AssetExportEvent(MMEventTypes.getEnum(otmmEventId));
            daEvent = exportEvent;
         exportEvent.setAssetId( otmmEvent.getObjectId());
         exportEvent.setUserId( userId.toString());
      }
      else if (WorkflowEvents.PREVIEW_ASSET_WF.equalsId(otmmEventId)) {     // preview asset

         // Preview reuses AssetExportEvent; only the type enum separates it from export and view.
         AssetExportEvent exportEvent =  new AssetExportEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = exportEvent;
         exportEvent.setAssetId( otmmEvent.getObjectId());
         exportEvent.setUserId( userId.toString());
      }
      else if ( WorkflowEvents.ASSET_VIEWED_WF.equalsId(otmmEventId)) {  // view asset

         AssetExportEvent exportEvent =  new AssetExportEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = exportEvent;
         exportEvent.setAssetId( otmmEvent.getObjectId());
         exportEvent.setUserId( userId.toString());
      }
      else if (WorkflowEvents.SAVE_METADATA_CHANGES_WF.equalsId(otmmEventId)) { // Update Metadata Changes On Selected Assets Event

         // Asset metadata events are built in stages: ids first, then monitored fields attached as
         // custom attributes, then sendMetadataEvent may cancel the event.
         AssetMetadataEvent metadataEvent =  new AssetMetadataEvent();
         daEvent = metadataEvent;

         metadataEvent.setAssetId( otmmEvent.getObjectId());
         metadataEvent.setUserId( userId.toString());

         // Passing true makes addMetadataToEvent create the attributes against the ASSET object
         // type for this object id.
         addMetadataToEvent( daEvent, otmmEvent.getObjectId(), true, nvPairs);
         // The filter runs after attributes are attached because it checks whether any monitored
         // custom attribute was produced.
         if ( !sendMetadataEvent( daEvent))
            daEvent = null;
    }

      /** ------------------------------------
       *  Folder events
       *  ------------------------------------ */
      else if (( WorkflowEvents.METADATA_UPDATE_CONTAINER_EVENT_ID.equalsId(otmmEventId))){  // Metadata Update On Container

         // Same stages as asset metadata, but the object id is a folder id and false makes the
         // attributes use the FOLDER object type.
         FolderMetadataEvent metadataEvent =  new FolderMetadataEvent();
         daEvent = metadataEvent;

         metadataEvent.setFolderId( otmmEvent.getObjectId());
         metadataEvent.setUserId( userId.toString());

         addMetadataToEvent( daEvent, otmmEvent.getObjectId(), false, nvPairs);
         if ( !sendMetadataEvent( daEvent))
            daEvent = null;
    }
      else if ( WorkflowEvents.ADD_LINK_WF.equalsId(otmmEventId)      // Add Link Between Optional And Primary
      ||  WorkflowEvents.REMOVE_LINK_WF.equalsId(otmmEventId)) { // Remove Link Between Optional And Primary

         // The link type is taken from the event's object name; source and destination asset ids
         // come from the "Source" and "Destination" attributes and stay unset if absent.
         LinkEvent linkEvent = new LinkEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = linkEvent;

            linkEvent.setUserId(userId.toString());
            linkEvent.setLinkType( otmmEvent.getObjectName());

            for( NameValue nv : nvPairs) {
               String key = nv.getName();
               if ( key != null) {
                  if ("Source".compareTo(key) == 0)
                     linkEvent.setSourceAssetId( nv.getValue());
                  else
                  if ("Destination".compareTo(key) == 0)
                     linkEvent.setDestinationAssetId( nv.getValue());
                  }
               }
            }
            else
      if ((WorkflowEvents.PURGE_CONTAINER_WF.equalsId(otmmEventId))      // Purge container event
         || (WorkflowEvents.DELETE_CONTAINER_EVENT_ID.equalsId(otmmEventId))  // Delete container
         || (WorkflowEvents.UNDELETE_CONTAINER_WF.equalsId(otmmEventId))) {  // Undelete container

         // Purge, delete and undelete of a container share FolderEvent, with the type enum telling
         // them apart.
         FolderEvent folderEvent = new FolderEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = folderEvent;
            folderEvent.setFolderId( otmmEvent.getObjectId());
            folderEvent.setUserId( userId.toString());
      }
      else if (WorkflowEvents.CREATE_CONTAINER_EVENT_ID.equalsId(otmmEventId) ){   // Create container

         // The folder name comes from the object name, while parent folder and folder type come
         // from attributes.
         CreateFolderEvent newFolderEvent = new CreateFolderEvent();
         daEvent = newFolderEvent;

         newFolderEvent.setFolderId( otmmEvent.getObjectId());
         newFolderEvent.setUserId( userId.toString());
         newFolderEvent.setFolderName( otmmEvent.getObjectName());

            for(NameValue nv : nvPairs) {
               String key = nv.getName();
               // Attributes with a null name are skipped before any key comparison.
               if (key == null)
                  continue;
               if ("Parent Container Id".compareTo(key) == 0) {
               newFolderEvent.setParentFolderId( nv.getValue());
               } else if ("Container Type Id".compareTo(key) == 0) {
                  newFolderEvent.setFolderType( nv.getValue());
            }
            }
      }
      else if ( WorkflowEvents.ADD_ASSETS_CONTAINER_EVENT_ID.equalsId(otmmEventId)    // Attach Asset To Container
      ||  WorkflowEvents.REMOVE_ASSETS_CONTAINER_EVENT_ID.equalsId(otmmEventId)) { // Detach Asset From Container

         // Attach and detach batch assets: one event per container, with each "Asset Id" attribute
         // adding one asset id.
         UpdateFolderEvent updateFolderEvent = new UpdateFolderEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = updateFolderEvent;
         updateFolderEvent.setFolderId( otmmEvent.getObjectId());
         updateFolderEvent.setUserId( userId.toString());

         for( NameValue nv : nvPairs) {
            String key = nv.getName();
            if ( key != null) {
               if ("Asset Id".compareTo(key) == 0)
                  updateFolderEvent.addAssetId( nv.getValue());
               }
            }
      }
      else if (WorkflowEvents.PARENTS_CHANGED_CONTAINER_EVENT_ID.equalsId(otmmEventId)) { // Change Parent Container On Containers

         // Each "Container Id" attribute adds one folder id to the parent-change event.
         UpdateParentFolderEvent updateFolderEvent =  new UpdateParentFolderEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = updateFolderEvent;

         updateFolderEvent.setFolderId( otmmEvent.getObjectId());
         updateFolderEvent.setUserId( userId.toString());

         for( NameValue nv : nvPairs) {
            String key = nv.getName();
            if ( key != null && "Container Id".compareTo(key) == 0)
               updateFolderEvent.addFolderId( nv.getValue());
            }
         }
      /** ------------------------------------
       *  Search  events
       *  ------------------------------------ */
         else
      if (WorkflowEvents.LOG_EXECUTE_SEARCH_WF.equalsId(otmmEventId) )  { // Log Saved Search

         // Each "Full-Text Term" attribute adds one keyword, so a search with several terms yields
         // several keywords.
         SearchEvent searchEvent = new SearchEvent();
         daEvent = searchEvent;

         searchEvent.setUserId( userId.toString());
         for( NameValue nv : nvPairs) {

            String key = nv.getName();
            if ( key != null) {

               if ("Full-Text Term".compareTo(key) == 0)
                  searchEvent.addKeyword( nv.getValue());
               else if ("Number of Hits".compareTo(key) == 0) {
            String value = nv.getValue();
            // A null hit count leaves the count unset; "42" becomes 42L, while non-numeric text
            // throws NumberFormatException, which notify wraps as a notification failure.
            if (value != null)
               searchEvent.setHitCount(Long.valueOf(value));
               }
            }
            }
         }
      else {
         /** ------------------------------------
          * Review events
          * ------------------------------------ */
         daEvent = handleCreativeReviewEvents( otmmEvent, nvPairs);
    }

      // Finally - if we have an event then set the subclass data from the base event
      if (daEvent != null) {
         // The datetime is set only when the source event has a time; otherwise this step leaves
         // it unset.
         if (eventDate != null)
            daEvent.setDatetime(eventDate);
      // Branches that already set a user id keep it; any event still without one falls back to the
      // acting user's id.
      if (daEvent.getUserId() == null && userId != null)
         daEvent.setUserId(userId.asString());

         // Use a new UUID as the context value so that we can match it up with the event sent.
         daEvent.setContext( UUID.randomUUID().toString());
      }

      // Returns null for filtered or unmatched events; otherwise the event carries a fresh random
      // UUID context, so two sends of the same source event get different keys.
      return daEvent;
   }

   /**
    * Handle Creative Review, Task events
    * @param otmmEvent
    * @param nvPairs
    * @return
    */
   private DefaultEvent handleCreativeReviewEvents( Event otmmEvent, NameValue[] nvPairs) {

      DefaultEvent daEvent = null;
      TeamsIdentifier otmmEventId = otmmEvent.getEventId();

      /*
       * Adding support for legacy Creative Review (a.k.a. Collaboration Review) events
       */
      daEvent = processLegacyReviewEvents( otmmEvent, nvPairs);
      // Legacy ids are tried first, and a non-null result is returned at once because
      // processLegacyReviewEvents has already applied the due-date filter; a legacy-range id that
      // matches no legacy branch comes back null and falls through to the checks below.
      if ( daEvent != null)
         return daEvent;

      // Review job lifecycle events share CreativeReviewEvent; the due date comes only from
      // "Review Job Due", and a missing or unparseable value leaves it null.
      if (WorkflowEvents.CREATE_REVIEWJOB_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.COMPLETE_REVIEWJOB_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.DELETE_REVIEWJOB_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.START_REVIEWJOB_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.UPDATE_REVIEWJOB_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.REOPEN_REVIEWJOB_EVENT_ID.equalsId(otmmEventId)) {

         CreativeReviewEvent crEvent = new CreativeReviewEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = crEvent;

         // The review branches take the actor from the event's user id directly, while the review
         // itself is the event object.
         crEvent.setUserId( otmmEvent.getUserId().toString());
         crEvent.setReviewId( otmmEvent.getObjectId());
         crEvent.setReviewName(otmmEvent.getObjectName());

         for( NameValue nv : nvPairs) {

            String key = nv.getName();
            if ( key != null) {
               if ("Review Job Due".compareTo(key) == 0) {

            Date date = parseDateString(nv.getValue());
            crEvent.setDueDate( date);
               }
            }
         }
      }
      else
      if (WorkflowEvents.REVIEWJOB_ALL_TASK_COMPLETED_EVENT_ID.equalsId(otmmEventId) ) {  // Mark Review Complete

         // The all-tasks-completed event reads no attributes; only the review id, name and actor
         // are set.
         CreativeReviewEvent crEvent = new CreativeReviewEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = crEvent;

         crEvent.setUserId( otmmEvent.getUserId().toString());
         crEvent.setReviewId( otmmEvent.getObjectId());
         crEvent.setReviewName( otmmEvent.getObjectName());

      }
      else
      if (WorkflowEvents.ADD_ASSETS_TO_REVIEWJOB_EVENT_ID.equalsId(otmmEventId)     // add assets to review
      ||  WorkflowEvents.REMOVE_ASSETS_FROM_REVIEWJOB_EVENT_ID.equalsId( otmmEventId) ) { // remove assets from a review

         // Each "Asset Id" attribute adds one asset to the review asset event.
         CreativeReviewAssetEvent crEvent = new CreativeReviewAssetEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = crEvent;

         crEvent.setUserId( otmmEvent.getUserId().toString());
         crEvent.setReviewId( otmmEvent.getObjectId());
         crEvent.setReviewName( otmmEvent.getObjectName());

         for( NameValue nv : nvPairs) {

            String key = nv.getName();
            if ( key != null && "Asset Id".compareTo(key) == 0) {
               crEvent.addAssetId( nv.getValue());
         }
      }
      }
      else
      if (WorkflowEvents.DOCLEVEL_REVIEWJOBTASK_APPROVAL_STATE_EVENT_ID.equalsId(otmmEventId) // org doclevel_reviewjobtask_approval_state
      ||  WorkflowEvents.VOTING_REVIEWJOBTASK_APPROVAL_STATE_EVENT_ID.equalsId(otmmEventId)) {  // Vote in review task

         // For approval events the event object is the task; the owning review id comes from the
         // "Review Job Id For Task" attribute.
         CreativeReviewApprovalEvent crEvent =  new CreativeReviewApprovalEvent(MMEventTypes.getEnum(otmmEventId));
         daEvent = crEvent;

         crEvent.setUserId( otmmEvent.getUserId().toString());
         crEvent.setTaskId( otmmEvent.getObjectId());
         crEvent.setTaskName(otmmEvent.getObjectName());

            for( NameValue nv : nvPairs) {

               String key = nv.getName();
               if ( key != null) {
               if ("Asset Id".compareTo(key) == 0)
                     crEvent.setAssetId( nv.getValue());
               else if ("Approval State".compareTo(key) == 0)
                     crEvent.setApprovalState( nv.getValue());
               else if ("Approval State Name".compareTo(key) == 0)
                     crEvent.setApprovalStateName( nv.getValue());
               else if ("Review Job Id For Task".compareTo(key) == 0)
                     crEvent.setReviewId( nv.getValue());
         }
            }
         }
         else
      if ( WorkflowEvents.CREATE_REVIEWJOBTASK_EVENT_ID.equalsId(otmmEventId) // create review task
      ||  WorkflowEvents.DELETE_REVIEWJOBTASK_EVENT_ID.equalsId(otmmEventId) // delete review task
      ||  WorkflowEvents.DECLINE_REVIEWJOBTASK_EVENT_ID.equalsId(otmmEventId) // decline review task
      ||  WorkflowEvents.START_REVIEWJOBTASK_EVENT_ID.equalsId(otmmEventId) // start review task
      ||  WorkflowEvents.COMPLETE_REVIEWJOBTASK_EVENT_ID.equalsId(otmmEventId) // mark review task complete
      ||  WorkflowEvents.UPDATE_REVIEWJOBTASK_EVENT_ID.equalsId(otmmEventId)     // mark review task updated
      ||  WorkflowEvents.REOPEN_REVIEWJOBTASK_EVENT_ID.equalsId(otmmEventId)) {  // mark review task reopen

            // Task lifecycle events share CreativeReviewTaskEvent; the review id, task due date
            // and reviewer each come from their own attribute.
            CreativeReviewTaskEvent crEvent =  new CreativeReviewTaskEvent(MMEventTypes.getEnum(otmmEventId));
            daEvent = crEvent;

            crEvent.setUserId( otmmEvent.getUserId().toString());
         crEvent.setTaskId( otmmEvent.getObjectId());
         crEvent.setTaskName( otmmEvent.getObjectName());

         for( NameValue nv : nvPairs) {

            String key = nv.getName();
            if ( key != null) {
               if ("Review Job Id For Task".compareTo(key) == 0)
                  crEvent.setReviewId( nv.getValue());
               else
                  if ("Review Job Task Due".compareTo(key) == 0) {
            // An unparseable task due date becomes null, and for an update-task event that makes
            // isValidUpdateReviewEvent reject the event.
            Date date = parseDateString(nv.getValue());
            crEvent.setTaskDueDate( date);
         }
               else
                  if ("Review Job Task Participant".compareTo(key) == 0)
                  crEvent.setReviewerId( nv.getValue());
            }
         }
      }

      /*
       * Filter out UPDATE_REVIEW and UPDATE_REVIEW_TASK if Due Date values are missing
       */
      if (! isValidUpdateReviewEvent( daEvent))
         daEvent = null;

      // Returns null for ids that no branch matched, so a monitored id with no mapping is never
      // sent, and also for update events that lack a due date.
      return daEvent;
   }

   /**
    * Handles only event ids whose string form is an integer in the legacy range, and types each
    * event with getEnumForLegacyEvent instead of getEnum.
    */
   private DefaultEvent processLegacyReviewEvents( Event otmmEvent, NameValue[] nvPairs) {

      DefaultEvent daEvent = null;
      TeamsIdentifier otmmEventId = otmmEvent.getEventId();
      // The initial value is never used as a real id; it is replaced by the parsed id, or the
      // method returns first.
      Integer eventId =  Integer.valueOf(0);

      try {
         // test for a legacy Collaboration Review event
         eventId = Integer.parseInt(otmmEventId.asString());
      }
      catch (NumberFormatException nfe){
         // A non-numeric id means the event is not legacy, so null sends the caller on to the
         // newer review ids.
         return null;
      }

      // An id outside the inclusive bounds returns null here before any comparison; 50070 still
      // passes, while 50071 does not.
      if ((eventId < MIN_LEGACY_CREATIVE_REVIEW_ID
         || eventId > MAX_LEGACY_CREATIVE_REVIEW_ID)) {
         return null;
      }

      /******************************************
       *  Processing of legacy Review Events
       ******************************************/
      if (WorkflowEvents.CREATE_REVIEW_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.COMPLETE_REVIEW_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.DECLINE_REVIEW_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.DELETE_REVIEW_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.CLOSE_REVIEW_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.ALL_REVIEWER_TASKS_COMPLETED_EVENT_ID.equalsId(otmmEventId)) {  // "Mark Review Complete" event

         // Review-level legacy events read no attributes; the review id and name come from the
         // event object.
         CreativeReviewEvent crEvent = new CreativeReviewEvent(
            MMEventTypes.getEnumForLegacyEvent(otmmEventId));
         daEvent = crEvent;

         crEvent.setUserId( otmmEvent.getUserId().toString());
         crEvent.setReviewId( otmmEvent.getObjectId());
         crEvent.setReviewName(otmmEvent.getObjectName());
      }
      else
      if (WorkflowEvents.ADD_USER_TO_REVIEW_EVENT_ID.equalsId(otmmEventId)
      ||   WorkflowEvents.UPDATE_REVIEWER_EVENT_ID.equalsId(otmmEventId)
      ||   WorkflowEvents.REMOVE_USER_FROM_REVIEW_EVENT_ID.equalsId(otmmEventId) ) {

         // Legacy reviewer events have no separate task object, so the reviewer's user id serves
         // as task id, task name and reviewer id.
         CreativeReviewTaskEvent crEvent =  new CreativeReviewTaskEvent(
            MMEventTypes.getEnumForLegacyEvent(otmmEventId));
         daEvent = crEvent;

         crEvent.setUserId( otmmEvent.getUserId().toString());
         crEvent.setReviewId( otmmEvent.getObjectId());
         crEvent.setReviewName( otmmEvent.getObjectName());

         for( NameValue nv : nvPairs) {

            String key = nv.getName();
            if ( key == null)
               continue;

            if ("_userIdKey".compareTo(key) == 0) {
               crEvent.setTaskId( nv.getValue());
         // The task name is the user id with "_Task" appended, so a value of "123" gives
         // "123_Task".
         crEvent.setTaskName( nv.getValue() + "_Task");
               crEvent.setReviewerId( nv.getValue());
            }
            else
            if ("Review Task Due".compareTo(key) == 0) {
         // An unparseable "Review Task Due" value leaves the due date null, which rejects an
         // update-task event in the validity check below.
         Date taskDueDate = parseDateString(nv.getValue());
               crEvent.setTaskDueDate( taskDueDate);
      }
         }
      }
      else
      if (WorkflowEvents.START_REVIEW_EVENT_ID.equalsId(otmmEventId)
      ||  WorkflowEvents.UPDATE_REVIEW_EVENT_ID.equalsId(otmmEventId) ) {   // update

         // Start and update take their due date from "Review Due"; an update without a parsed date
         // is dropped by the validity check below.
         CreativeReviewEvent crEvent =  new CreativeReviewEvent(
            MMEventTypes.getEnumForLegacyEvent(otmmEventId));
         daEvent = crEvent;

         crEvent.setUserId( otmmEvent.getUserId().toString());
         crEvent.setReviewId( otmmEvent.getObjectId());
         crEvent.setReviewName( otmmEvent.getObjectName());

         for( NameValue nv : nvPairs) {
            String key = nv.getName();
            if ( key != null && "Review Due".compareTo(key) == 0) {
         Date date = parseDateString(nv.getValue());
         crEvent.setDueDate( date);
      }
         }
      }
      else
         if (WorkflowEvents.UPDATE_APPROVAL_STATE_EVENT_ID.equalsId(otmmEventId)
            || WorkflowEvents.SET_APPROVAL_STATE_EVENT_ID.equalsId(otmmEventId)) {

         // Legacy approvals are keyed on the review, not a task, and only asset id and approval
         // state are read from the attributes.
         CreativeReviewApprovalEvent crEvent =  new CreativeReviewApprovalEvent(
            MMEventTypes.getEnumForLegacyEvent(otmmEventId));
         daEvent = crEvent;

         crEvent.setUserId( otmmEvent.getUserId().toString());
         crEvent.setReviewId( otmmEvent.getObjectId());
         crEvent.setReviewName(otmmEvent.getObjectName());

            for( NameValue nv : nvPairs) {

               String key = nv.getName();
               if ( key != null) {
               if ("Asset Id".compareTo(key) == 0)
                     crEvent.setAssetId( nv.getValue());
               else
                  if ("Approval State".compareTo(key) == 0)
                     crEvent.setApprovalState( nv.getValue());
               }
            }
      }
         else
            if (WorkflowEvents.ADD_ASSETS_TO_REVIEW_EVENT_ID.equalsId(otmmEventId)
            ||  WorkflowEvents.REMOVE_ASSETS_FROM_REVIEW_EVENT_ID.equalsId(otmmEventId)) {

         // Legacy asset events read both a review due date and any number of "Asset Id"
         // attributes.
         CreativeReviewAssetEvent crEvent =  new CreativeReviewAssetEvent(
            MMEventTypes.getEnumForLegacyEvent(otmmEventId));
         daEvent = crEvent;

            crEvent.setUserId( otmmEvent.getUserId().toString());
         crEvent.setReviewId( otmmEvent.getObjectId());
         crEvent.setReviewName( otmmEvent.getObjectName());

            for( NameValue nv : nvPairs) {
            String key = nv.getName();
            if ( key != null) {
               if ("Review Due".compareTo(key) == 0) {
            Date date = parseDateString(nv.getValue());
            crEvent.setDueDate( date);
               }
               else
               if ("Asset Id".compareTo(key) == 0)
                  crEvent.addAssetId( nv.getValue());
            }
         }
      }


      /***********************************
       * Some Review events can be invalidated by missing data
      ************************************/
      if (! isValidUpdateReviewEvent( daEvent))
         daEvent = null;

      // Null here means the id was not legacy, matched no legacy branch, or was an update missing
      // its due date.
      return daEvent;
   }

   /**
    * Tests for a valid set of required attributes for the Review Events
    *
    * @param DefaultEvent daEvent
    * @return boolean
    */
   private boolean isValidUpdateReviewEvent( DefaultEvent daEvent) {

      // Starts as true, so null events and every class other than the two review event classes
      // pass unchanged.
      boolean isOk = true;

      if (daEvent instanceof CreativeReviewTaskEvent) {

         CreativeReviewTaskEvent taskEvent = (CreativeReviewTaskEvent)daEvent;
         // A task event fails only when typed UPDATE_REVIEW_TASK and no task due date was parsed,
         // such as a missing or badly formatted due attribute.
         if ((taskEvent.getType().equals(MMEventTypes.UPDATE_REVIEW_TASK))
         &&  (taskEvent.getTaskDueDate() == null))
            isOk = false;
      }
      else
      if (daEvent instanceof CreativeReviewEvent) {

         CreativeReviewEvent reviewEvent = (CreativeReviewEvent)daEvent;
         // A review event fails only when typed UPDATE_REVIEW with no due date; other review types
         // pass even without one.
         if ((reviewEvent.getType().equals(MMEventTypes.UPDATE_REVIEW))
         &&  (reviewEvent.getDueDate() == null))
            isOk = false;
      }

      return isOk;
   }

   /**
    * Adds metadata to an event object. Only adds metadata fields that
    * are contained in the list of metadata fields to monitor.
    *
    * @param event
    * @param assetId
    * @param isAsset
    * @param nvPairs
    */
   private void addMetadataToEvent( DefaultEvent event, String assetId, boolean isAsset,
                                    NameValue[] nvPairs) {

      // Keyed by field name, so a later complete triple for the same field replaces an earlier
      // one.
      Map<String, CustomAttribute> attributeMap = new HashMap<String, CustomAttribute>();
      // This value, the next two and the type hold one pending field triple, filled from separate
      // attributes and reset after each complete triple.
      String fieldName  = null;
      String fieldValue = null;
      String fieldType  = null;

      MMObjectTypes assetType = MMObjectTypes.ASSET;

      // With no attributes the event is left without custom attributes.
      if (nvPairs == null)
         return;

      // Folder metadata uses the FOLDER object type, and assetId then holds the folder id.
      if (! isAsset)
         assetType = MMObjectTypes.FOLDER;

      /*
       * Build a metadata value object then add to event's collection.
       */
      for( NameValue nv : nvPairs) {

         String key = nv.getName();
         if ( key != null) {

            if ("MetadataField Id".compareTo(key) == 0)
               fieldName = nv.getValue();
            else
            if ("MetadataField Value".compareTo(key) == 0)
               fieldValue = nv.getValue();
            else
            if ("MetadataField Data Type".compareTo(key) == 0)
               fieldType = nv.getValue();

            /*
             *  Have collected a set of metadata data fields - create a new set of tracked metadata fields
             */
            if ((fieldName != null) && (fieldValue != null) && (fieldType != null)) {

               // A triple is complete once id, value and data type have all been seen, in any
               // order; a repeated key before completion overwrites the pending value, and an id
               // of "title" with value "Report" and type "STRING" becomes a string attribute under
               // "title".
               if ( validateMetadataField( fieldName)) {

                  if (fieldType.compareTo("LONG") == 0) {
                     // A non-numeric value throws NumberFormatException here, which fails the
                     // whole notification through notify's wrapper.
                     long value = Long.valueOf(fieldValue).longValue();
                     attributeMap.put( fieldName,
                        RelationalCustomAttribute.create(assetType, assetId, value));
                  }
                  else
                  if (fieldType.compareTo("INTEGER") == 0) {
                     int value = Integer.valueOf(fieldValue).intValue();
                     attributeMap.put( fieldName,
                              RelationalCustomAttribute.create(assetType, assetId, value));
                  }
                  else
                  if ((fieldType.compareTo("FLOAT") == 0)
                     || (fieldType.compareTo("NUMBER") == 0)) {
                     // FLOAT and NUMBER are both stored as double, so "2.5" becomes 2.5 under
                     // either type.
                     double value = Double.valueOf(fieldValue).doubleValue();
                     attributeMap.put( fieldName,
                              RelationalCustomAttribute.create(assetType, assetId, value));
                  }
                  else {

                     // Any other data type name, known or not, is stored as the raw string value.
                     attributeMap.put( fieldName,
                              RelationalCustomAttribute.create(assetType, assetId, fieldValue));
                  }
               }

               // The reset happens whether or not the field is monitored, so a skipped triple
               // never leaks its values into the next one.
               fieldName  = null;
               fieldValue = null;
               fieldType  = null;
            }
         }
      }

      // Attributes are attached only when at least one monitored field produced one; otherwise the
      // event's attributes are left as they were, which sendMetadataEvent then inspects.
      if (attributeMap.size() > 0)
         event.setCustomAttributes( attributeMap);
   }


   /**
    * Filters metadata update events for required data -- returns false to indicate that the event
    * should not be sent to DCS or returns true to indicate that the event can be sent.
    *
    * @param daEvent
* @return boolean
    */
   private boolean sendMetadataEvent( DefaultEvent daEvent) {

      // When the configuration asks for custom metadata only, an event with no monitored
      // attributes is dropped; otherwise metadata events are sent even with none.
      Map<String, CustomAttribute> attributeMap = daEvent.getCustomAttributes();
      if (_config.isCustomMetadataOnly()
         && (attributeMap == null || attributeMap.size() == 0))
         return false;

      return true;
   }

   /**
    * Parses a date string -- if the format is invalid then returns null
    * @param formattedDate
    * @return Date
    */
   private Date parseDateString( String formattedDate){

      // The pattern is read from preferences on every call, falling back to MM/dd/yyyy; building a
      // new formatter each time means no SimpleDateFormat, which is not thread-safe, is shared
      // between threads.
      String system_Date_Format =       Preferences.getPreference("COMMON","SERVER", "JDK_DISPLAY_DATE_FMT", "MM/dd/yyyy");
      SimpleDateFormat sdf = new SimpleDateFormat( system_Date_Format);
      Date date = null;

      try {

         // A null input returns null without a warning; a parse failure is logged and also gives
         // null, which can make an update review event invalid. SimpleDateFormat parses from the
         // start of the text, so trailing text after a matching date is ignored.
         if (formattedDate != null)
      date = sdf.parse(formattedDate);
      }
      catch (Exception e) {
         log.warn("Invalid Creative Review Date format : " + formattedDate);
      }

      return date;
   }

   /**
    * Shared empty array returned when no attributes can be found, so callers can loop over the
    * result without null checks.
    */
   private static final NameValue[] NO_ATTRS = new NameValue[0];
   /**
    * Get the event data attributes from either an XML string or from the native
    * NameValue attributes
    *
    * @param otmmEvent
    * @return
    */
   private NameValue[] getEventAttributes( Event otmmEvent) {

      try {
         // Native attributes are used when present; the XML content is consulted only when that
         // array is null or empty.
         NameValue[] nvPairs = otmmEvent.getData();
         if (nvPairs == null || nvPairs.length == 0) {
            // convert the potential XML content into an array of NVP objects
            nvPairs = EventUtils.extractAttributesFromEventXmlContent(otmmEvent.getXmlContent());
         }

         // If XML extraction also gives null, control falls through to the empty array.
         if (nvPairs != null)
         return nvPairs;
   }
      catch (BaseTeamsException bte) {
      // A failed extraction is logged and swallowed, so the event is still processed with no
      // attributes rather than failing notify.
      log.warn("Unable to extract attributes from Event.");
   }
      return NO_ATTRS;
}


}
