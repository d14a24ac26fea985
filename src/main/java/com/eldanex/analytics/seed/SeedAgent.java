package com.eldanex.analytics.seed;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Entry point of the seed agent. The main thread starts the manager thread, then polls it until
 * the stop flag is set.
 */
public class SeedAgent
{
	private static boolean _bStop = false;
	/**
	 * Exit status used only when argument parsing fails.
	 */
	private static int BADCONFIG = 21;
	private static Log _Log = LogFactory.getLog(SeedAgent.class);
	private static boolean _forceRestart = false;
	private static Date _timestamp = null;
	private static String _mode = null;
	
	/**
	 * This will perform a number of functions
	 *	 1. Read Configuration 
	 *	 2. Write the pid to a file, so a stop can be initiated
	 *	 3. Setup signal handers
	 *	 4. Initialize and start the Manager Thread	 *	 
	 */
	public static void main(String[] args) 
	{
		String myProcessId = ManagementFactory.getRuntimeMXBean().getName();
		_Log.info("**************** STARTING Analytics Seed Agent ("+myProcessId+")**************");
		// Runs before the pid file is written, so bad arguments exit without one. -h exits with
		// status 0 from inside parsing.
		if (!prv_parseArgs(args))
			System.exit(BADCONFIG);
		//-- Pid file
		prv_notePid(myProcessId);
		int exitStatus = 0;
				
		try
		{			
			boolean bOK = true;			

			// This is called when Java gets the TERM signal.
			SeedAgentShutdown myShutdown = new SeedAgentShutdown();
			// Registered before the manager starts, so a TERM signal sets both stop flags.
			// System.exit also runs this hook.
			Runtime.getRuntime().addShutdownHook(myShutdown);
			//----- Initialize Thread Managers	
			bOK = SeedAgentManagerThread.initialize(_mode, _timestamp);
			// A failed initialize leaves bOK false, so both loops are skipped and the agent exits
			// with status 1.
			if (!bOK)
			{
				_Log.error("Failed to initialize Analytics Seed Agent Manager thread");
				exitStatus = 1;
			}
			SeedAgentManagerThread mgrThread = SeedAgentManagerThread.getInstance();
			mgrThread.forceRestart(_forceRestart);
			// The inner loop ends only once _bStop is set, so start() is reached once. A second
			// start() on the same Thread throws IllegalThreadStateException.
			while (bOK && !_bStop)
			{
				mgrThread.start();
				//---- MAIN THREAD CHECKS FOR THE CHILD AGENTS AS LONG AS WE'RE NOT STOPPING ---
				while (bOK && !_bStop)
				{
					if (mgrThread.isAlive() == false)
					{
						_Log.info("DONE: Manager Thread exited. Stopping.");
						SeedAgent.shutdown();
						break;
					}
				}// While we were running, but the Manager was still up.
			}//While not stopping..

		}// Must Be Finished processiong now.
		catch (Exception e)
		{
			_Log.warn("Manager Thread Exiting", e);
		}
		catch (Throwable t)
		{
			_Log.error("Analytics Seed Agent Exiting.", t);
		}
		finally
		{
			_Log.info("******************* Exiting Analytics Seed Agent ********************");					
		}

		System.exit(exitStatus);
	}
	
	/**
	 * This Method can be used by other parts of the Application to indicate a shutdown of the agent
	 * This will cause a shutdown of the Main Loop and the Manage Thread
	 *	 
	 */
	public static void shutdown()
	{
		// Only the main loop reads this flag. The manager thread checks its own flag, which
		// SeedAgentManagerThread.stopAgent sets.
		_bStop = true;
	}
	
	/**
	 * Prints the syntax and always exits the process with status 0.
	 */
	private static void usage()
	{
		System.out.println("SYNTAX : SeedAgent [-mode all|users|assets|logs] [-before log_date] [-force]");
		System.out.println("\t -mode specifies the types of events to submit.");
		System.out.println("\t -before specifies a cutoff date for logged events [date format:  yyyyMMdd].");
		System.out.println("\t -force forces re-submitting all specified events");
		System.exit(0);
	}
	
	/**
	 * Flags are matched case-sensitively except -h, and unknown arguments are ignored. Returns
	 * false only when the -before value is missing or unparsable.
	 */
	private static boolean prv_parseArgs(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].compareTo("-force") == 0)
				_forceRestart = true;
			
			if (args[i].compareTo("-before") == 0)
			{
				// Consumes the date so it is not tested as a flag on the next pass.
				i++;
				if (i >= args.length)
				{
					_Log.error("ERROR missing input date");
					return false;
				}
				String byDate = args[i];
				try
				{
					// parse(String) reads from the start and may ignore trailing characters. It is
					// lenient by default, so out-of-range fields roll over instead of failing.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); 
					_timestamp = sdf.parse(byDate);
					_Log.info("PARAMETER: Handle events dated prior to " +byDate);
				}
				catch (ParseException pe)
				{
					_Log.error("ERROR parsing input date");
					return false;
				}
			}
			
			// The value is read from i+1 without advancing i, so it is also tested as a flag on
			// the next pass. Without a value, _mode stays null, which means all modes.
			if (args[i].compareTo("-mode") == 0)
			{
				if (args.length > i+1)
					_mode = args[i+1];
			}
			
			if (args[i].compareToIgnoreCase("-h") == 0)
			{
				usage();
			}
		}
		return true;
	} 

	/**
	 * @param ProcessName 
	 * Save the current Java Process ID to a PID file to be used in cases where this needs to be shutdown.
	 *	 
	 */
	private static void prv_notePid(String ProcessName)
	{
		// An unset TEAMS_HOME is concatenated as the text "null".
		String fileName = System.getenv("TEAMS_HOME") + "/servers/seed_agent_pid";
		try
		{
			//-- We only want the Process ID and not the pid@hostname string returned by the runtime MXBean. --
			String pidString = null;
			// The MXBean name has the form pid@host; "12345@host" yields "12345". With no '@' at
			// index 1 or later, pidString stays null and parseInt throws NumberFormatException,
			// which is logged.
			int splitIndex = ProcessName.indexOf("@");
			if (splitIndex > 0)
			{
				pidString = ProcessName.substring(0,splitIndex);
			}
			int pidInt = Integer.parseInt(pidString);
						
			// Creates or truncates the file. A missing directory raises FileNotFoundException.
			PrintWriter pidWriter = new PrintWriter(fileName);
			pidWriter.print(pidInt);
			pidWriter.close();
		}			
		catch(NumberFormatException nfe)
		{
			_Log.error("ERROR - Invalid Process ID String " + ProcessName);
		}
		catch (FileNotFoundException fnf)
		{
			_Log.error("ERROR " + fileName + " Not Found.");
		}
		catch (SecurityException se)
		{
			_Log.error("ERROR Insufficient Priveleges : " + fileName);
		}
	}

}
