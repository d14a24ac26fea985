/*
 * Runs one seed pass on a single manager thread. initialize builds the only instance, logs in,
 * loads configuration and creates the worker threads for the chosen mode. run clears the asset
 * queue table when forced, fills it, starts the workers, then polls until every started worker has
 * reported through notify and the dispatcher is idle. finish runs at the end of every run, writes
 * the seed date, fields and events only after a completed run without asset or workflow errors,
 * and logs out. The static _keepRunning flag is shared with SeedAgentShutdown, which clears it to
 * end the polling.
 */
package com.eldanex.analytics.seed;

import com.eldanex.analytics.events.MMEventTypes;
import com.eldanex.analytics.notifier.MMDataAgentEventCache;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.entity.TeamsIdentifier;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import ttsg_teams.common.common.WorkflowEvents;

public class SeedAgentManagerThread extends Thread
{
	private static Log _Log = LogFactory.getLog(SeedAgentManagerThread.class);
	/**
	 * Static: once stopAgent clears it, the polling loop in run ends and keepWorking reports
	 * false.
	 */
	private static boolean _keepRunning = true;
	private static SeedAgentManagerThread _myManager = null;
	/**
	 * Asset workers that have not yet reported; notify removes each one as it reports.
	 */
	private List<AssetEventThread> _eventThreadList 	= new ArrayList<AssetEventThread>();
	private UserEventThread _userThread = null;
	private WorkflowEventThread _workflowThread = null;
	private boolean _forceRestart = false;
	/**
	 * True when a seed date already exists; passed to every asset worker and used in run to set up
	 * repeat passes.
	 */
	private boolean _runOnce = false;
	private int _assetErrors = 0;
	private int _userError = 0;
	private int _workflowError = 0;
	/**
	 * Number of worker reports, compared in run with the number of workers present before any
	 * started.
	 */
	private int _exitCount = 0;
	private boolean _completed = false;
	private String _mode = null;
	
	private String MODE_ALL = "all";
	private String MODE_WF_LOGS = "logs";
	private String MODE_USERS = "users";
	private String MODE_ASSETS = "assets";

	/**
	 * Number of asset workers created when assets are included in the mode.
	 */
	private static final int NUM_THREADS = 2;
	// Sleep time between checks, in milliseconds.
	private static final int SLEEP_TIME = 5000; 

	/**
	 * Event ids filled by initializeEventList while configuration loads.
	 */
	public Set<TeamsIdentifier> nonWorkflowEventSet = null;
	
	public static void stopAgent()
	{
		_keepRunning = false;
	}

	public static boolean keepWorking()
	{
		return _keepRunning;
	}

	public static int numThreads()
	{
		return NUM_THREADS;
	}

	public static  SeedAgentManagerThread getInstance()
	{
		return _myManager;
	}

	/**
	 * The reporting thread is matched against the asset list first, then the user worker; any
	 * other thread is taken as the workflow worker. Example: two asset workers, one failing, leave
	 * the list empty, _assetErrors at 1 and _exitCount at 2.
	 */
	public synchronized void notify(Thread tObject, boolean success )
	{
		if (_eventThreadList.contains(tObject))
		{		
			_eventThreadList.remove(tObject);
			if (!success)
				_assetErrors++;
		}
		else if (_userThread != null && _userThread.equals(tObject))
		{
			_userThread = null;
			if (!success)
				_userError++;
		}
		else
		{
			_workflowThread = null;
			if (!success)
				_workflowError++;
		}
		_exitCount++;
	}

	/**
	 * initialize()
	 * We only want one instance of manager, so this initialization should be done once.
	 */
	public static boolean initialize(String mode, Date byDate)
	{
		// Only the first call builds the manager; later calls return true without rebuilding, even
		// with a different mode or date.
		if (_myManager == null)
		{					
			try
			{
				_myManager = new SeedAgentManagerThread();
				_myManager.loadConfiguration(byDate);
				// Runs after loadConfiguration because each asset worker receives _runOnce when it
				// is constructed.
				_myManager.initializeWorkerThreads(mode, byDate);
			}
			catch (BaseTeamsException bte)
			{
				return false;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		return true;
	}

	public void forceRestart(boolean yesNo)
	{
		_forceRestart = yesNo;
	}

	@Override
	public void run()
	{
		try
		{
			// Example: mode all gives 2 asset workers plus user plus workflow, so the loop waits
			// for 4 reports.
			int tCount = _eventThreadList.size();
			if (_userThread != null)
				tCount++;
			if (_workflowThread != null)
				tCount++;
			
			// An unknown mode string matches no worker kind, so tCount is 0 and the run ends here.
			if (tCount == 0)
			{
				_Log.info("Seed Agent has no updates to process.");
				return;
			}
			
			// Empties the queue table and rebuilds the lookup sets so every enabled event and
			// every field is processed again.
			if (_forceRestart)
			{
				clearAnalyticsWorkqueue();
				SeedAgentConfiguration.getInstance().forceRestart();				
			}
			
			// The queue is filled before any worker starts.
			fillAnalyticsWorkqueue();

			// A copy, because a worker that is already done removes itself from the list in notify.
			for (AssetEventThread thread : new ArrayList<AssetEventThread>(_eventThreadList))
			{
				// On a repeat run, force makes each asset worker do a full pass instead of
				// metadata only; without force the two metadata events are added to the lookup set
				// instead.
				if (_runOnce)
				{
					if (_forceRestart)
						thread.setMetadataOnly(false);
					else
						SeedAgentConfiguration.getInstance().allowMetadataEvents();
				}
				thread.start();
			}

			if (_userThread != null )
			{
				_userThread.start();				
			}
			
			if (_workflowThread != null)
			{
				_workflowThread.start();
			}
						
			while (_keepRunning)
			{
				// Done only when every counted worker has reported and the dispatcher is idle;
				// otherwise sleep 5 seconds and check again. If stopAgent ends the loop first,
				// _completed stays false and finish writes no results.
				if (getExitCount() == tCount && !EventDispatcher.getInstance().dispatchInProgress())
				{					
					MMDataAgentEventCache.getInstance().printSummary();
					// Set before stopAgent so finish knows the pass completed.
					_completed = true;
					stopAgent();
					return;
				}
				else
				{
					Thread.sleep(SLEEP_TIME);
				}
			}
		}
		catch (Exception e)
		{
			// just exit
			_Log.error("ERROR in manager thread", e);
		}
		finally
		{			
			// Runs even on the early return when there is nothing to process; finish records the
			// seed only when every worker reported.
			finish();
		}
	}

			
	private SeedAgentManagerThread()
	{
	}

	/**
	 * Logs in, then initializes configuration, database and dispatcher date limit in that order;
	 * errors are logged and rethrown so initialize returns false.
	 */
	private boolean loadConfiguration(Date byDate) throws Exception, BaseTeamsException 
	{
		boolean ok=false;
		try
		{
			MediaMgmtSession.login();
			SeedAgentConfiguration.getInstance().initialize(MediaMgmtSession.getSession());
			MediaMgmtDatabase.getInstance().initialize();	
			EventDispatcher.getInstance().setDateLimit(byDate);
			initializeEventList();
			// Must follow the configuration initialize, which supplies the seed date.
			_runOnce = checkRunHistory();
			ok = true;	
			
		}
		catch (BaseTeamsException mmx)
		{
			_Log.error("Unable to initialize from Media Management. [" +mmx.getMessage()+ "]");
			_Log.trace(mmx);
			throw mmx;
		}
		catch (Exception ex)
		{
			_Log.error("Unable to initialize from Media Management");
			_Log.trace(ex);
			throw ex;
		}
		return ok;
	}

	/**
	 * A null or all mode creates every worker kind; otherwise only the kind whose name matches,
	 * ignoring case. Example: Users creates just the user worker. The mode is kept for finish.
	 */
	private void initializeWorkerThreads(String mode, Date byDate)
	{
		boolean runAllModes = false;
		
		if (mode == null || MODE_ALL.compareToIgnoreCase(mode) == 0)
			runAllModes = true;

		// runAllModes is true whenever mode is null, so these comparisons never receive null.
		if (runAllModes || MODE_ASSETS.compareToIgnoreCase(mode) == 0)
		{
			for (int i = 0; i < NUM_THREADS; i++)
			{		
				AssetEventThread eventThread = new AssetEventThread(i, _runOnce);
				_eventThreadList.add(eventThread);
			}
		}
		if (runAllModes || MODE_USERS.compareToIgnoreCase(mode) == 0 )
		{
			_userThread = new UserEventThread();
		}
		
		if (runAllModes || MODE_WF_LOGS.compareToIgnoreCase(mode) == 0)
		{
			_workflowThread = new WorkflowEventThread();
			_workflowThread.setDateLimit(byDate);
		}
		_mode = mode;
	}
	
	private void initializeEventList()
	{
		nonWorkflowEventSet = new HashSet<TeamsIdentifier>();
		nonWorkflowEventSet.add(WorkflowEvents.ADD_ASSET_WF);
		nonWorkflowEventSet.add(WorkflowEvents.CREATE_CONTAINER_EVENT_ID);
		nonWorkflowEventSet.add(WorkflowEvents.SAVE_METADATA_CHANGES_WF);
		nonWorkflowEventSet.add(WorkflowEvents.METADATA_UPDATE_CONTAINER_EVENT_ID);
		
		nonWorkflowEventSet.add(WorkflowEvents.ADD_LINK_WF);
		
		nonWorkflowEventSet.add(WorkflowEvents.CHECKOUT_ASSET_WF);
		nonWorkflowEventSet.add(new TeamsIdentifier(MMEventTypes.ADD_USER.getMMEventId())); //add user event
		
		nonWorkflowEventSet.add(WorkflowEvents.CREATE_REVIEW_EVENT_ID); 
		nonWorkflowEventSet.add(WorkflowEvents.START_REVIEW_EVENT_ID); 
		nonWorkflowEventSet.add(WorkflowEvents.ADD_USER_TO_REVIEW_EVENT_ID); 
		nonWorkflowEventSet.add(WorkflowEvents.ADD_ASSETS_TO_REVIEW_EVENT_ID); 
	}
	

	/**
	 * True exactly when the configuration holds a seed date.
	 */
	private boolean checkRunHistory()
	{
		boolean runOnce = false;
		Date agentDate = SeedAgentConfiguration.getInstance().getSeedDate();

		if (agentDate != null)
		{
			runOnce = true;
		}		
		return runOnce;
	}
	
	/**
	 * Queues every UOIS row whose model id is not 11 and that is not already queued, so reruns add
	 * no duplicates. The earlier row count is overwritten; the number of inserted rows is
	 * returned.
	 */
	private int fillAnalyticsWorkqueue()
		throws SQLException
	{
		int numRows = 0;
		numRows = checkAnalyticsWorkqueue();

		//-- Queue up assets for processing --
		StringBuilder qBuilder = new StringBuilder("INSERT INTO ");
		qBuilder.append(SeedAgentConstants.ASSET_QUEUE_TABLE + "(ASSET_ID)");
		qBuilder.append(" SELECT uoi_id FROM UOIS WHERE MODEL_ID <> 11");
		qBuilder.append(" AND NOT EXISTS ( SELECT 1 FROM ");
		qBuilder.append(SeedAgentConstants.ASSET_QUEUE_TABLE + " q WHERE q.asset_id = uois.uoi_id )");

		
		try
		{
			numRows = MediaMgmtDatabase.getInstance().executeUpdate(qBuilder.toString());
		}
		catch (SQLException sql)
		{
			throw sql;
		}
		return numRows;
	}
	
	private int checkAnalyticsWorkqueue()
		throws SQLException
	{
		return MediaMgmtDatabase.getInstance().countRowsInTable(SeedAgentConstants.ASSET_QUEUE_TABLE);
	}
	
	/**
	 * A failed truncate is only logged, and run goes on with the rows already queued.
	 */
	private void clearAnalyticsWorkqueue()
	{
		StringBuilder qBuilder = new StringBuilder("TRUNCATE TABLE " + SeedAgentConstants.ASSET_QUEUE_TABLE);
				
		try
		{
			MediaMgmtDatabase.getInstance().executeUpdate(qBuilder.toString());
		}
		catch (SQLException sql)
		{
			_Log.error("Error clearing Seed Agent asset queue.", sql);
		}
	}

	/**
	 * Cleans things up before exiting
	 */
	private void finish( )
	{
		boolean runAssetMode = false;

		// Asset results are written for a null, all or assets mode.
		if (_mode == null || MODE_ALL.compareToIgnoreCase(_mode) == 0 ||MODE_ASSETS.compareToIgnoreCase(_mode) == 0 )
			runAssetMode = true;
		
		try
		{
			// A user error only withholds the new seed date; then asset modes update fields and
			// events, logs mode events only, and users mode nothing more.
			if (_completed && _assetErrors == 0 && _workflowError == 0)
			{
				if (_userError == 0)
					SeedAgentConfiguration.getInstance().updateSeedDate(MediaMgmtSession.getSession());
				if (runAssetMode)
				{
					SeedAgentConfiguration.getInstance().updateMetadataFields(MediaMgmtSession.getSession());
					SeedAgentConfiguration.getInstance().updateEvents(MediaMgmtSession.getSession());
				}
				else if (MODE_WF_LOGS.compareToIgnoreCase(_mode) == 0)
				{
					SeedAgentConfiguration.getInstance().updateEvents(MediaMgmtSession.getSession());
				}
			}
			// Logout runs whether or not results were written.
			MediaMgmtSession.logout();
		}
		catch (BaseTeamsException mmx)
		{
			_Log.error("ERROR logging out of Media Management. [" +mmx.getMessage()+ "]");
		}
		catch (Exception ex)
		{
			_Log.error("ERROR Shutting down Manager Thread.", ex);
		}
	}

	/**
	 * Synchronized to read the count that notify updates from worker threads.
	 */
	private synchronized int getExitCount()
	{
		return _exitCount;
	}
}
