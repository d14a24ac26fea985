/*
 * Works through a database queue of asset ids chunk by chunk and sends workflow events that
 * describe each asset's creation, checkout, links, container contents and chosen metadata. In run,
 * each pass calls markAssetsBySeq, fillUpdateList, generateEvents and cleanAssetTable in that
 * order, and the STATUS value built from the hostname and thread id ties all four steps to the
 * same rows. _assetIdList carries the claimed ids from fillUpdateList to newCriteria, and
 * _eventList collects the events the builder methods create until generateEvents sends them. An
 * invalid session makes run retry; any other exception ends the thread, and the outcome is
 * reported to SeedAgentManagerThread through notify.
 */
package com.eldanex.analytics.seed;

import com.eldanex.asset.Asset;
import com.eldanex.asset.AssetContentInfo;
import com.eldanex.asset.AssetIdentifier;
import com.eldanex.asset.links.services.AssetLinksServices;
import com.eldanex.asset.metadata.AssetMetadataRequest;
import com.eldanex.asset.services.AssetDataLoadRequest;
import com.eldanex.asset.services.AssetServices;
import com.eldanex.asset.services.RetrieveAssetsCriteria;
import com.eldanex.common.NameValue;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.common.exception.InvalidSecuritySessionException;
import com.eldanex.common.net.HostnameUtils;
import com.eldanex.common.prefs.Preferences;
import com.eldanex.container.Container;
import com.eldanex.container.ContainerPath;
import com.eldanex.container.LightContainer;
import com.eldanex.container.services.ContainerServices;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.event.Event;
import com.eldanex.event.EventConstants;
import com.eldanex.links.Link;
import com.eldanex.links.LinkType;
import com.eldanex.links.services.LinkTypeServices;
import com.eldanex.metadata.MetadataCollection;
import com.eldanex.metadata.MetadataField;
import com.eldanex.metadata.MetadataValue;
import com.eldanex.security.SecuritySession;
import com.eldanex.user.UserIdentifier;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import ttsg_teams.common.common.WorkflowEvents;

/**
 * One worker of several; its id picks which queue rows it may claim, and one instance runs the
 * whole loop for its share.
 */
public class AssetEventThread extends Thread {

	private static Log _Log = LogFactory.getLog(AssetEventThread.class);
		
    /**
     * Hostname, "#" and the id. This is the STATUS value used to claim, read and delete rows, so
     * two workers with the same host and id would read and delete each other's rows.
     */
    private String _myName;	
    private long _myId;
    
    /**
     * Rows claimed per pass. The string copy is spliced into the UPDATE text as the TOP, LIMIT or
     * rownum bound.
     */
    private int _chunkSize;
    private String _chunkSizeString;
    
	/**
	 * Ids of the chunk now being handled. Each fillUpdateList call replaces them, and newCriteria
	 * reads them.
	 */
	private List<AssetIdentifier> _assetIdList = new ArrayList<AssetIdentifier>();
	/**
	 * Events built for the current chunk. generateEvents clears the list after the retrieve call
	 * and sends the events in insertion order.
	 */
	private List<Event> _eventList = new ArrayList<Event>();
		
	/**
	 * Link type cache. It is loaded lazily on the first lookup and reloaded when an id is not
	 * found.
	 */
	private LinkType[] _linkTypeArray = null;
	
	/**
	 * When true, generateEvents emits only metadata events: no create, checkout, container-content
	 * or link events.
	 */
	private boolean _metadataOnly = false;
		
	/**
	 * Running total of sent events across all chunks, logged once when run ends.
	 */
	private int _totalEventCount = 0;
	
	/**
	 * Calls initialize so that _myName and the chunk size exist before any SQL is built.
	 */
	AssetEventThread(int id, boolean metadataOnly)
	{
		_metadataOnly = metadataOnly;
		_myId = id;
		initialize();
	}
	
	/**
	 * Read for each asset inside generateEvents, so a change made during a run affects the assets
	 * processed after it.
	 */
	public void setMetadataOnly(boolean yesNo)
	{
		_metadataOnly = yesNo;
	}
	
	/**
	 * Reads ASSET_BLOCK_SIZE with 1000 passed as the fallback and rebuilds the claim name. It
	 * always returns true.
	 */
	public boolean initialize() {	
		_Log.debug("Initializing Thread");
				
		_chunkSize = Preferences.getIntPreference("INDEXING", 
				"COMMON", "ASSET_BLOCK_SIZE", 1000);		
		_chunkSizeString = Integer.toString(_chunkSize);
		
		_myName = HostnameUtils.getHostname() + "#" + Long.toString(_myId);
		
		return true;
	}
			
	/**
	 * The outer while loop exists only to retry after InvalidSecuritySessionException; every other
	 * path out of the try ends with a break.
	 */
	public void run()
	{
		boolean hasError = false;
		boolean isDone = false;
		int numAssets;	
		
		while (SeedAgentManagerThread.keepWorking()==true) 
		{
			try
			{
				/*
				 * Keep claiming chunks of the queue table until none are
				 * left for this thread.
				 */
				
				numAssets = 100;
				
				// Each pass marks, reads, dispatches and then deletes one chunk. The loop ends
				// when a read finds no rows carrying this thread's status, or when the manager
				// stops. numAssets starts above zero just to enter the loop.
				while ((numAssets > 0) && SeedAgentManagerThread.keepWorking()) {
				
					// The thread count is read again on each pass and passed as the modulus for
					// partitioning rows.
					markAssetsBySeq(SeedAgentManagerThread.numThreads());
			
					// Reads every row with this thread's STATUS. After a session retry, this can
					// be the leftover chunk plus the newly stamped one.
					numAssets = fillUpdateList();
			
					if (numAssets > 0) {
						generateEvents();
				
						// Deleting only after generateEvents returns keeps a chunk in the queue
						// when event generation throws. Those rows keep this thread's status, so a
						// retry after a session refresh reads them again. Once the manager stops,
						// generateEvents returns without dispatching, so the chunk stays as well.
						if (SeedAgentManagerThread.keepWorking()) cleanAssetTable();
					}
				
				}
			
				// True only when the chunk loop stopped on an empty read while the manager still
				// wanted work.
				isDone = SeedAgentManagerThread.keepWorking();
				
				// Normal completion leaves the retry loop.
				break;
			}
			catch(InvalidSecuritySessionException ise)
			{
				// Log exception and retry
				_Log.warn("Asset event thread: " +
						"Media Management" +
						" invalid session exception. Refreshing Login.");					
				
				// Flags the shared session and lets the outer loop run the chunk loop again. Rows
				// already claimed keep this thread's status and are read again.
				MediaMgmtSession.setSessionError();
			}
			catch(BaseTeamsException bte)
			{
				_Log.error("Asset event thread: " + 
						"Media Management" +
						" exception", bte);
				
				// A service error is not retried; the thread ends and reports failure.
				hasError = true;
				
				break;
			}
			catch (Exception e) 
			{
				// Also catches the SQLException that the mark, read and delete steps rethrow.
				_Log.error("ERROR in Asset Event Thread.", e);				
				
				hasError = true; 
				
				break;
			}						
		}
		
		// Success is reported only when the queue was drained without error. If keepWorking was
		// false, isDone stays false and false is reported.
		SeedAgentManagerThread.getInstance().notify(this, ((hasError == false) && (isDone == true)));
		
		_Log.debug("# Asset Events : " + Integer.toString(_totalEventCount));
		
		_Log.info("Asset Event thread Done.");
	}
	
	/**
	 * Builds a SELECT on STATUS equal to this thread's name. The list is cleared before the query
	 * runs, so a failed query leaves it empty.
	 */
	public int fillUpdateList() throws SQLException
	{ 				
		_Log.debug("<<<fillUpdateList");
		
		_assetIdList.clear();		
		
		StringBuffer queryBuilder = new StringBuffer("SELECT asset_id FROM ");
		queryBuilder.append(SeedAgentConstants.ASSET_QUEUE_TABLE);
		queryBuilder.append(" WHERE STATUS='" + _myName + "'");
				
		try
		{					
			List<AssetIdentifier> newList = MediaMgmtDatabase.getInstance().getAssetIdList(queryBuilder.toString());
			
			// A null or empty result leaves the list empty. The method then returns 0, which ends
			// the chunk loop in run.
			if ((newList != null) && (newList.size() > 0)) _assetIdList.addAll(newList);
		}
		catch (SQLException ex) 
		{
			_Log.error("Error Initializing Asset IDs List", ex);
			// Rethrown so that run's generic catch ends the thread with an error.
			throw ex;
		}
		finally 
		{
			_Log.debug(">>>fillUpdateList");			
		}
				
		return _assetIdList.size();
	}
	
	/**
	 * Loads the whole chunk in one retrieveAssets call, built from newRequest and newCriteria, and
	 * appends events for each asset. Dispatch starts only after every asset is handled, so an
	 * exception while building sends none of that chunk's events. Returns without doing anything
	 * once the manager stops or when the list is empty.
	 */
	public void generateEvents() throws Exception, BaseTeamsException
	{
		_Log.debug("<<<GenerateEvents");		
		
		if (SeedAgentManagerThread.keepWorking() == false) return;
		
		if (_assetIdList.size() == 0)
		{
			return;
		}
				
		try
		{
			SecuritySession currSession = MediaMgmtSession.getSession();

			AssetDataLoadRequest request = newRequest();
			
			RetrieveAssetsCriteria cr = newCriteria();
			
			// The returned array may contain null entries; the loop below skips them.
			Asset [] assetArray = AssetServices.getInstance().retrieveAssets(cr, request, currSession);
						
			// Cleared only after retrieval succeeds. If retrieval throws, earlier events stay in
			// the list, but they are never sent from this call.
			_eventList.clear();
			
			for (Asset asset : assetArray) 
			{
				if (asset != null)
				{
					_Log.debug("Generating Events for Asset : " + asset.getAssetId().asString());
														
					// Containers get a create event and a contents event. Other assets get a
					// create event and, if checked out, a checkout event. Both then get link
					// events.
					if (_metadataOnly == false)
					{
						if (asset instanceof Container)
						{
							final Container folder = (Container)asset;
							
							createContainerEvent(folder);
							
							addToFolderEvent(folder);
						}
						else 
						{
							createAssetEvent(asset);
							
							checkoutAssetEvent(asset);
						}
													
						addLinkEvents(asset);
					}
					
					// Added in both modes, always after the asset's other events.
					addMetadataEvent(asset);
				}		
			}
			
			// Events go out in the order they were built. For each asset that is create, then
			// contents or checkout, then links, then metadata.
			for (Event event : _eventList) EventDispatcher.getInstance().dispatchEvent(event);
			
			// Counts only events from chunks that were fully built and sent.
			_totalEventCount += _eventList.size();
		}
		catch(BaseTeamsException mmx)
		{
			throw mmx;
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally 
		{
			_Log.debug(">>>GenerateEvents");			
		}
							
		return;
	}
				
	/**
	 * Picks the parent id from the parent-container service first. If that gives nothing, it walks
	 * the path list, where the last path wins: it takes that path's first parent, or the tree id
	 * when the path has no parents. For example, with paths [A,B] then one with no parents, the
	 * parent is the second path's tree id. The parent id is recorded only if found, while the
	 * container type is always recorded.
	 */
	private void createContainerEvent(Container folder) throws BaseTeamsException
	{
		_Log.debug("<<<createContainerEvent");
				
		AssetIdentifier parentId = null;
				
	    Event teamsEvent = new Event(
	    		EventConstants.EventContextType.WORKFLOW, 
	    		4,
	    		WorkflowEvents.CREATE_CONTAINER_EVENT_ID);
     
		teamsEvent.setObjectData(folder.getContainerId().asString(), folder.getName(), "CONTAINER");						
		
		// The import date is dereferenced, so a container without one throws and fails the whole
		// chunk.
		final Date importDate = folder.getDateImported();
		
		teamsEvent.setTime(new Date(importDate.getTime()));
		
		// The user is resolved by import user name through UserCache.
		UserIdentifier userId = UserCache.getInstance().getUserId(folder.getImportUserName());
		
		teamsEvent.setUserId(userId);

		final List<AssetIdentifier> parentList = ContainerServices.getInstance().getParentContainersIds(folder.getAssetId(), MediaMgmtSession.getSession());
		
		if ((parentList != null) && (parentList.size() > 0)) 
		{
		    parentId = parentList.get(0);
		}
		else 
		{
			List<ContainerPath> pathList = folder.getPathList();
		
			if (pathList != null)
			{		
				for (ContainerPath path : pathList) 
				{
					List<LightContainer> lightList = path.getParents();
								
					if ((lightList != null) && (lightList.size() > 0)) 
					{
						LightContainer light = lightList.get(0);
						
						parentId = light.getId();
					}
					else 
					{
						parentId = new AssetIdentifier(path.getTreeDescriptor().getTreeId().toString());
					}
				}
			}				
		}
		
		List<NameValue> dataList = new ArrayList<NameValue>(2);			

		if (parentId != null) dataList.add(new NameValue("Parent Container Id", parentId.toString()));
							
		dataList.add(new NameValue("Container Type Id", folder.getContainerTypeId().asString()));
											
		teamsEvent.setData(dataList);
							
		teamsEvent.setMessage("Container is created successfully");	
		
		_eventList.add(teamsEvent);
		
		_Log.debug(">>>createContainerEvent");
	}
		
	/**
	 * Skips assets whose content type is SHORTCUT, in any case. With master content, it records
	 * master name, mime, logical id, content type and size; otherwise it records a single
	 * "Metadata Only"=Y pair. The same array is given to the constructor and to setData.
	 */
	private void createAssetEvent(Asset asset)
	{
		_Log.debug("<<<createAssetEvent");
						
		if ("SHORTCUT".equalsIgnoreCase(asset.getContentType())) return;
		
	    final AssetContentInfo contentInfo = asset.getAssetContentInfo();

	    NameValue[] nv;
	    
	    if ((contentInfo != null) && (contentInfo.getMasterContent() != null))
	    {
			nv = new NameValue[] {
					new NameValue("Master Name", contentInfo.getMasterContent().getName()),
					new NameValue("Master Mime", contentInfo.getMasterContent().getMimeType()),
					new NameValue("LOGICAL_UOI_ID", asset.getOriginalAssetId().toString()),
					new NameValue("CONTENT_TYPE", asset.getContentType()),
					new NameValue("Content Size", asset.getContentSize().toString())};
	    }
	    else 
	    {
	    	nv = new NameValue[] {
					new NameValue("Metadata Only", "Y")};
	    }
	    
		Event event = new Event(
				EventConstants.EventContextType.WORKFLOW, 
				4, 
				WorkflowEvents.ADD_ASSET_WF,
				nv);
		
		event.setObjectType("ASSET");
		
		event.setObjectName(asset.getName());
		
		event.setObjectId(asset.getAssetId().asString());
				
		// Dereferenced like the container import date; a null date throws.
		final Date importDate = asset.getDateImported();
		
		event.setTime(new Date(importDate.getTime()));
		
		UserIdentifier userId = UserCache.getInstance().getUserId(asset.getImportUserName());
		
		event.setUserId(userId);
			
		event.setData(nv);
		
		_eventList.add(event);
		
		_Log.debug(">>>createAssetEvent");
	}	
	
	/**
	 * Keeps only fields listed in SeedAgentConfiguration that have a non-null value. Each kept
	 * field adds three consecutive pairs: id, string value and data type. Two such fields give six
	 * pairs. No event is added when nothing qualifies. Containers use the container update event
	 * id and type. The time is the last-updated date, and no user is set.
	 */
	private void addMetadataEvent(Asset asset)
	{
		_Log.debug("<<<addMetadataEvent");
				
		Event mdEvent = null;
		
		TeamsIdentifier eventId = WorkflowEvents.SAVE_METADATA_CHANGES_WF;
		String objectType = "ASSET";
				
		if (asset instanceof Container)
		{
			eventId = WorkflowEvents.METADATA_UPDATE_CONTAINER_EVENT_ID;
			objectType = "CONTAINER";
		}
		
		MetadataCollection metadataCollection = asset.getMetadata();
		
		if (metadataCollection == null) return;
		
		// An empty collection returns before getAllMetadataFields is reached.
		if (metadataCollection.size() == 0) return;		
		
		MetadataField[] metadataFields = metadataCollection.getAllMetadataFields();
			
		List<NameValue> dataList = new ArrayList<NameValue>(metadataFields.length);
		
	    for (MetadataField metadataField : metadataFields )
		{
	    	if (SeedAgentConfiguration.getInstance().containsMetadataField(metadataField.getId().asString()) == true)
	    	{   	
				_Log.debug("DEBUG: processing metadata field " + metadataField.getName());			
							
				MetadataValue fieldValue = metadataCollection.getValueForField(metadataField.getId());
								
				Object thisValue = null;
			
				if (fieldValue!=null)
				{
					thisValue = fieldValue.getValue();
				}
										
				if (thisValue != null)
				{
					
					dataList.add(new NameValue("MetadataField Id", 
							metadataField.getId().asString()));					
					dataList.add(new NameValue("MetadataField Value", 
							fieldValue.getStringValue()));
					dataList.add(new NameValue("MetadataField Data Type", 
							metadataField.getDataType()));
				}
	    	}
		}
			
	    // No event when every configured field was absent or null.
	    if (dataList.isEmpty() == true) return;	   	   	    
	    
	    mdEvent = new Event(
	    		EventConstants.EventContextType.WORKFLOW, 	  
				8, 
				eventId);		
		mdEvent.setObjectType(objectType);		
		mdEvent.setObjectId(asset.getAssetId().asString());		
		mdEvent.setObjectName(asset.getName());
				
		final Date modDate = asset.getDateLastUpdated();
		
		mdEvent.setTime(new Date(modDate.getTime()));		
		mdEvent.setData(dataList);
			
		_eventList.add(mdEvent);
		
	    _Log.debug(">>>addMetadataEvent");
	}	
	
	/**
	 * Fetches links whose source is this asset and groups them by link type. It emits one event
	 * per type: a Source pair, then one Destination pair per link. For example, type T1 to D1 and
	 * D2 plus type T2 to D3 gives two events, the first holding Source, D1 and D2. The source id
	 * is taken from the first link and reused for every group.
	 */
	private void addLinkEvents(Asset asset) throws BaseTeamsException
	{
		_Log.debug("<<<addLinkEvents");
		
		Link[] linkArray;
		
		AssetIdentifier[] assetIdArray = new AssetIdentifier[1];
		
		assetIdArray[0] = asset.getAssetId();
		
		TeamsIdentifier sourceId = null;		
						
		linkArray = AssetLinksServices.getInstance().retrieveAllLinksFromSourceAssets(assetIdArray, MediaMgmtSession.getSession());
		
		if ((linkArray == null) || (linkArray.length == 0))
		{
			_Log.debug(">>>addLinkEvents");
			return;
		}

		// A HashMap, so the order of events across link types is not fixed.
		Map<TeamsIdentifier, List<Link>> linkMap = new HashMap<TeamsIdentifier, List<Link>>();
		
		List<Link> linkList;

		for (Link link : linkArray)
		{
			TeamsIdentifier linkTypeId = link.getLinkTypeId();

			linkList = linkMap.get(linkTypeId);

			if (linkList == null)
			{
				linkList = new ArrayList<Link>();

				linkMap.put(linkTypeId, linkList);
			}
			
			// Only the first link's source is kept; every link here came from a request for this
			// single asset.
			if (sourceId == null)
			{
				sourceId = link.getLinkSourceId();
			}

			linkList.add(link);
		}

		Set<TeamsIdentifier> linkTypeSet = linkMap.keySet();
		
		for (TeamsIdentifier linkTypeId : linkTypeSet)
		{
			String linkTypeName = getLinkTypeName(linkTypeId);
			
			// An unknown type triggers one cache reload. If the id is still missing, the event
			// name is null.
			if (linkTypeName == null) 
			{
				refreshLinkTypes();
				
				linkTypeName = getLinkTypeName(linkTypeId);
			}
									
			Event event = new Event(	
					EventConstants.EventContextType.WORKFLOW, 
					4, 
					WorkflowEvents.ADD_LINK_WF);
						
			event.setObjectType("LINK");
			
			event.setObjectId(linkTypeId.asString());
			
			event.setObjectName(linkTypeName);
						
			linkList = linkMap.get(linkTypeId);

			List<NameValue> nvList = new ArrayList<NameValue>();
			
			nvList.add(new NameValue("Source", sourceId.toString()));
			
			for (Link link : linkList)
			{
				nvList.add(new NameValue("Destination", link.getLinkDestinationId().toString()));			
			}

			event.setData(nvList);
		
			_eventList.add(event);
		}
		
		_Log.debug("<<<addLinkEvents");
				
		return;
	}	

	/**
	 * Emits an event only when the asset is checked out. Its pairs follow the
	 * master-content-or-metadata-only choice in createAssetEvent, without the logical id, type and
	 * size. No time or user is set.
	 */
	private void checkoutAssetEvent(Asset asset)
	{
		_Log.debug("<<<checkoutAssetEvent");
		
		NameValue[] nv;
		
		if (asset.isCheckedOut()) 
		{
		    final AssetContentInfo contentInfo = asset.getAssetContentInfo();
		    
		    if ((contentInfo != null) && (contentInfo.getMasterContent() != null))
		    {
				nv = new NameValue[] {
						new NameValue("Master Name", contentInfo.getMasterContent().getName()),
						new NameValue("Master Mime", contentInfo.getMasterContent().getMimeType())};
		    }
		    else 
		    {
		    	nv = new NameValue[] {
						new NameValue("Metadata Only", "Y")};
		    }
		    
			Event event = new Event(
					EventConstants.EventContextType.WORKFLOW, 
					4, 
					WorkflowEvents.CHECKOUT_ASSET_WF,
					nv);
			
			event.setObjectType("ASSET");
			
			event.setObjectName(asset.getName());
			
			event.setObjectId(asset.getAssetId().asString());
						
			event.setData(nv);
			
			_eventList.add(event);		
		}
		
		_Log.debug(">>>checkoutAssetEvent");
	}	

	/**
	 * Fetches all child ids and the child container ids, both with arguments 0 and -1, and returns
	 * with no event when there are no children. Children also in the container list go into a
	 * parents-changed event as "Container Id"; the rest go into an add-assets event as "Asset Id".
	 * Repeated ids are skipped by their string form. For example, children [A1,F1,A1], with F1 a
	 * container, give A1 once and F1 once. Each event is added only if its list is non-empty.
	 */
	private void addToFolderEvent(Container folder) throws BaseTeamsException
	{
		_Log.debug("<<<addToFolderEvent");		
		
		AssetIdentifier folderId = folder.getAssetId();
		
		List<TeamsIdentifier> childIdList = ContainerServices.getInstance().getChildrenIdsAllVersions(folderId, 0, -1, MediaMgmtSession.getSession());
		
		List<TeamsIdentifier> childFolderIdList = ContainerServices.getInstance().getChildContainersIds(folderId, 0, -1, MediaMgmtSession.getSession());
		
		// Both service calls have already run before this check.
		if ((childIdList == null) || (childIdList.size() == 0)) return;
		
		Event teamsEvent = new Event(
				EventConstants.EventContextType.WORKFLOW, 
				8, 
				WorkflowEvents.ADD_ASSETS_CONTAINER_EVENT_ID);
	    
		teamsEvent.setObjectData(folderId.asString(),"","CONTAINER");
		
		// Both events take the folder's last-updated date; a null date throws.
		final Date modDate = folder.getDateLastUpdated();
		
		teamsEvent.setTime(new Date(modDate.getTime()));
		
		Event teamsFolderEvent = new Event(
				EventConstants.EventContextType.WORKFLOW, 
				9, 
				WorkflowEvents.PARENTS_CHANGED_CONTAINER_EVENT_ID);
	    
		teamsFolderEvent.setObjectData(folderId.asString(),"","CONTAINER");
		
		teamsFolderEvent.setTime(new Date(modDate.getTime()));
	    
		List<NameValue> assetDataList = new ArrayList<NameValue>();
		List<NameValue> folderDataList = new ArrayList<NameValue>();	
		
		Set<String> uniqueIds = new HashSet<String>(childIdList.size());
		
		for (TeamsIdentifier identifier : childIdList) 
		{
			if ((uniqueIds != null) && (uniqueIds.contains(identifier.asString()))) continue;	
						
			if (childFolderIdList.contains(identifier))
			{
				folderDataList.add(new NameValue("Container Id", 
						identifier.asString()));
			}
			else 
			{
				assetDataList.add(new NameValue("Asset Id", 
					identifier.asString()));
			}
			
			uniqueIds.add(identifier.asString());
		}

		if (assetDataList.size() > 0) 
		{
			teamsEvent.setData(assetDataList);
			
			_eventList.add(teamsEvent);
		}
		
		if (folderDataList.size() > 0)
		{
			teamsFolderEvent.setData(folderDataList);
			
			_eventList.add(teamsFolderEvent);
		}
							
		_Log.debug(">>>addToFolderEvent");		
	}	
	
	/**
	 * Asks for content info, which the create and checkout events read. It asks for metadata
	 * limited to the configured fields, which addMetadataEvent reads. It also asks for the path,
	 * which createContainerEvent falls back on.
	 */
	private AssetDataLoadRequest newRequest()
	{
		AssetDataLoadRequest myRequest = new AssetDataLoadRequest();
		
		List<TeamsIdentifier> fieldList = SeedAgentConfiguration.getInstance().getMetadataFields();
		
		AssetMetadataRequest metadataRequest = new AssetMetadataRequest(fieldList.toArray(new TeamsIdentifier[0]));
				
		myRequest.setLoadAssetContentInfo(true);
		
		myRequest.setLoadMetadata(true);
		
		myRequest.setMetadataRequest(metadataRequest);
				
		myRequest.setLoadPath(true);
		
		return myRequest;
	}
	
	/**
	 * Passes the current chunk's ids, in list order, as an array.
	 */
	private RetrieveAssetsCriteria newCriteria()
	{
		AssetIdentifier[] updateArray = new AssetIdentifier[_assetIdList.size()];                
        
		RetrieveAssetsCriteria myCriteria = new RetrieveAssetsCriteria(_assetIdList.toArray(updateArray));
		
		return myCriteria;
	}
	
	/**
	 * Loads the cache on first use, then scans linearly with equalsId. Returns null when no type
	 * matches.
	 */
	private String getLinkTypeName(TeamsIdentifier linkTypeId) throws BaseTeamsException
	{
		if (_linkTypeArray == null) refreshLinkTypes();
		
		for (LinkType type : _linkTypeArray)
		{
			if (type.getId().equalsId(linkTypeId)) return type.getName();
		}
		
		return null;
	}
	
	/**
	 * Replaces the whole cache with a fresh fetch under the current session.
	 */
	private void refreshLinkTypes() throws BaseTeamsException
	{
		_linkTypeArray = LinkTypeServices.getInstance().retrieveLinkTypes(MediaMgmtSession.getSession());
	}
	
	/**
	 * Claims the next chunk of the queue by stamping up to ASSET_BLOCK_SIZE rows with this
	 * thread's name in STATUS; fillUpdateList and cleanAssetTable find the rows by that same
	 * value. With several threads each takes only rows whose SEQ modulo the thread count equals
	 * its id, so ids must run from 0 to count minus 1 for every row to be reachable. For example,
	 * with 4 threads, thread 2 claims SEQ 2, 6, 10 and so on. Only unclaimed rows (STATUS null)
	 * are stamped, so rows that a thread on another host claimed stay with it.
	 */
	private void markAssetsBySeq(int iNumThreads) throws SQLException
	{
		_Log.debug("<<<markAssetBySeq");
		
		StringBuffer sMarkQuery = new StringBuffer("UPDATE ");
		sMarkQuery.append(SeedAgentConstants.ASSET_QUEUE_TABLE + " SET STATUS='" + _myName + "'");		
		
		// SQL Server form: joins the table to a derived set of TOP n unclaimed SEQ values and
		// updates the matching rows.
		if (MediaMgmtDatabase.getInstance().isSqlServer() == true)
		{
			sMarkQuery.append(" FROM (SELECT TOP " + _chunkSizeString + " SEQ FROM " + SeedAgentConstants.ASSET_QUEUE_TABLE + " WHERE STATUS IS NULL");		
			
			if (iNumThreads > 1)
			{
				sMarkQuery.append("        AND SEQ % " + Integer.toString(iNumThreads) + "=");
				
				sMarkQuery.append(Long.toString(_myId));
			}
			
			sMarkQuery.append(" ) as iq WHERE iq.seq=");
			sMarkQuery.append(SeedAgentConstants.ASSET_QUEUE_TABLE + ".seq ");
		}
		else if (MediaMgmtDatabase.getInstance().isHana() == true)
		{
			// HANA form: restricts the update to SEQ values from a TOP n subquery over unclaimed
			// rows.
			sMarkQuery.append(" WHERE SEQ IN (SELECT TOP " + _chunkSizeString + " SEQ FROM " + SeedAgentConstants.ASSET_QUEUE_TABLE + " WHERE STATUS IS NULL");		
			
			if (iNumThreads > 1)
			{
				sMarkQuery.append(" AND MOD(SEQ," + Integer.toString(iNumThreads) + ")=");
				
				sMarkQuery.append(Long.toString(_myId));
			}
			
			sMarkQuery.append(" )");
		}
		else if (MediaMgmtDatabase.getInstance().isPostgresql() == true)
		{			
			sMarkQuery.append(" WHERE SEQ IN (SELECT SEQ FROM " + SeedAgentConstants.ASSET_QUEUE_TABLE + " WHERE STATUS IS NULL");
			
			if (iNumThreads > 1)
			{
				sMarkQuery.append(" AND MOD(SEQ," + Integer.toString(iNumThreads) + ")=");
				
				sMarkQuery.append(Long.toString(_myId));
			}
			
			// The MOD filter is inside the subquery, so the LIMIT takes a full chunk of this
			// thread's own rows.
			sMarkQuery.append(" ORDER BY SEQ limit " + _chunkSizeString + ")");
		}
		else 
		{
			// Other databases apply rownum to the update itself. With 4 threads, chunk 1000 and id
			// 1, this gives WHERE STATUS IS NULL AND MOD(SEQ,4)=1 AND rownum <=1000. One thread
			// omits the MOD test.
			if (iNumThreads > 1)
			{
				sMarkQuery.append(" WHERE STATUS IS NULL AND MOD(SEQ," + Integer.toString(iNumThreads) + ")=");
				
				sMarkQuery.append(Long.toString(_myId));
				
				sMarkQuery.append("     AND rownum <=" + _chunkSizeString);
			}
			else 
			{
				sMarkQuery.append(" WHERE STATUS IS NULL AND rownum <=" + _chunkSizeString);
			}
		}
		
		try
		{
			MediaMgmtDatabase.getInstance().executeUpdate(sMarkQuery.toString());
		}
		catch (SQLException ex) 
		{
			_Log.error("Error marking assets in " + SeedAgentConstants.ASSET_QUEUE_TABLE, ex);
			// Rethrown after logging; run then ends with an error.
			throw ex;
		}
		
		_Log.debug(">>>markAssetsBySeq");
	}
	
	/**
	 * Deletes every row stamped with this thread's name. That includes rows whose assets came back
	 * null or produced no events, so each pass clears the whole claimed chunk.
	 */
	private void cleanAssetTable() throws SQLException
	{
		StringBuffer sDeleteQuery = new StringBuffer("DELETE FROM " + SeedAgentConstants.ASSET_QUEUE_TABLE);
		sDeleteQuery.append(" WHERE STATUS='" + _myName + "'");
		
		_Log.debug("<<<cleanAssetTable");
		
		try 
		{
			MediaMgmtDatabase.getInstance().executeUpdate(sDeleteQuery.toString());
		}
		catch (SQLException ex) 
		{
			// Rethrown unchanged to run's generic catch.
			throw ex;
		}
		
		_Log.debug(">>>cleanAssetTable");			
	}

}
