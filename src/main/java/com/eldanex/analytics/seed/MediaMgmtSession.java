package com.eldanex.analytics.seed;

import com.eldanex.common.encryption.common.EncryptionException;
import com.eldanex.common.encryption.encryption.EncryptDecrypt;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.security.SecuritySession;
import com.eldanex.security.session.services.AuthenticationServices;
import com.eldanex.user.UserIdentifier;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible for authenticating to Media Management based on the
 * supplied username and password from the config file.  After login, the calling
 * app will have a cached security session.
 *
 *
 */
public class MediaMgmtSession {
    /** Log to use */
    private static Log _Log = LogFactory.getLog(MediaMgmtSession.class);


    // Once a session is established, it can be cached and reused
	private static SecuritySession _securitySession = null;
    /**
     * Read from index_SEC.cfg; there is no built-in login, so login fails when the file cannot be
     * read. The USERNAME and PASSWORD system properties override the file.
     */
    private static String _username = null;
    private static String _password = null;
    private static boolean _configOk = false;
    
    private static UserIdentifier _userId = null;

    // Flag to signal error condition in session management
    private static boolean _sessionError = true;
    

    /**
     *  Get the connected security session
     *  Logs in again until a session is established.
     *
     * @return      Security session
     */
    public static synchronized SecuritySession getSession() {
    	// The class lock is held while retrying, so setSessionError and other synchronized callers
    	// wait until a session exists.
    	while (_sessionError) {
    		MediaMgmtSession.refreshLogin();
    	}
    	
        return _securitySession;
    }

    /**
     * Flagging the session here makes the next getSession log out and log in again.
     */
    public static synchronized void setSessionError() {
    	_sessionError = true;
    }    
    
    
    /**
     * Returns the session UserId.
     *  
     * @return          user id of the current session holder
     */
    public static UserIdentifier getUserId() {
    	// This is null until the first successful login, and it is read without the class lock.
    	return _userId;
    }


    /**
    * Connect to the media management system base on configured data
    */
    public static synchronized boolean login() throws Exception {
    	boolean bLoginOk = false;
        _Log.debug("<<<login");
        try {
        	MediaMgmtSession.initialize();
            // USERNAME and PASSWORD system properties take precedence over the values from the
            // file.
            _securitySession = AuthenticationServices.getInstance().login(
            		System.getProperty("USERNAME",MediaMgmtSession._username),
            		System.getProperty("PASSWORD",MediaMgmtSession._password));
            
            // Cache UserId
            _userId = _securitySession.getUserId();
        	// The error flag is cleared only after login has returned and the user id has been
        	// cached.
        	bLoginOk = true;
        } 
        catch (BaseTeamsException bte) {
        	_Log.error("Unable to login to Media Management services.");
        	// Rethrowing skips the flag reset below, so _sessionError keeps its previous value.
        	throw bte;
        }
        finally {
        	_Log.debug(">>>login");
        }
        
        // Reset session error once a successful session is established
        MediaMgmtSession._sessionError = !bLoginOk;
        
        return bLoginOk;
    }


    /**
    * Disconnect from the media management system
    */
    public static void logout() throws BaseTeamsException {
    	_Log.debug("<<<logout");
        if (_securitySession != null) {
            AuthenticationServices.getInstance().logout(_securitySession);
            _securitySession = null;
        }
        
		_Log.debug(">>>logout");
    }

    
    /**
     * The file is read only until one read succeeds; after that, _configOk skips it. Read failures
     * are logged and login goes on with the current values, null until a read succeeds.
     */
    private static void initialize() throws BaseTeamsException {
        // read the teams security config info
        String teamsHome = System.getenv("TEAMS_HOME");
        _Log.debug("<<<login");
        
        if (teamsHome == null) {
            _Log.warn("TEAMS_HOME environment variable is not set");
            return;
        }
        
        String cfgFile = teamsHome + "/servers/index_SEC.cfg";
        try {
        	if (! MediaMgmtSession._configOk) {
	            String l_data = null;
	            // The reader is closed even when readLine throws.
	            try (BufferedReader br = new BufferedReader(
	            		new InputStreamReader(
	            				new FileInputStream(cfgFile)))) {
	            	l_data = br.readLine();
	            }
	
	            String l_configData = EncryptDecrypt.decryptString(l_data);
	
	            // break the config data into individual strings
	            StringTokenizer l_tokens = new StringTokenizer(l_configData,"\n");
	
	            // admin user (line 1)
	            String username = l_tokens.nextToken().trim();
	
	            // admin user password (line 2)
	            String password = l_tokens.nextToken().trim();
	            
	            // store the config layer login
	            MediaMgmtSession._username = username;	
	            MediaMgmtSession._password = password;
	            MediaMgmtSession._configOk = true;
        	}
        }
        catch (FileNotFoundException e) {
            _Log.warn ("Could not locate index_SEC.cfg file.", e);
        }
        catch (IOException e) {
            _Log.warn ("Could not load index_SEC.cfg file.", e);
        }
        catch (EncryptionException e) {
            _Log.warn ("Could not decrypt index_SEC.cfg file.", e);
        }
        
	}

    
    /**
     *  Refresh the media management session
     */
    private static void refreshLogin() {
        // Logout errors are ignored and the session reference is dropped either way, so login
        // always starts without a session.
        try {
            logout();
        } catch (BaseTeamsException e) {
        	//  Ignore this -assume session is already closed
        } finally {
        	_securitySession = null;
        }
        
        try {
			login();
		} catch (Exception e) {
			// the session error flag stays set, so getSession retries
			_Log.error("Login to Media Management services failed.", e);
		}
    }
    

	/**
	 * No direct construction.
	 */
	private MediaMgmtSession() {
		
	}
    
}
