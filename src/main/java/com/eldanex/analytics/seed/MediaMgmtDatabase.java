package com.eldanex.analytics.seed;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.common.encryption.common.EncryptionException;
import com.eldanex.common.encryption.encryption.EncryptDecrypt;
import com.eldanex.common.prefs.Preferences;
import com.microsoft.sqlserver.jdbc.SQLServerDriver;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.jdbc.driver.OracleDriver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.postgresql.Driver;

/**
 * This class is a wrapper for the database communications needed to query
 * the repository.
 *
 *
 */
public class MediaMgmtDatabase {
    /** Logging facility */
    private static Log _Log = LogFactory.getLog(MediaMgmtDatabase.class);

	// Class Variables
	private static MediaMgmtDatabase _instance = new MediaMgmtDatabase();

	private String _dbUser = null;
	private String _dbPasswd = null;
	private String _dbInstance = null;
	private String _jdbcUrl = null;
	private String _jdbcHost = null;
	private String _jdbcPort = null;
	private String _dbType = null;
	private Connection _dbConn = null;

	// When true load a new connection when needed
	private boolean _staleConn = true;
	

	/**
	 * 	Controlled access to the MMDatabase instance
	 */
	public static MediaMgmtDatabase getInstance() {
		// There is one shared instance, and its JDBC connection stays open between calls until
		// close() is called or an SQL error occurs.
		return _instance;
	}
	
	/**
	 * Executes an update statement
	 * 
	 * @param sUpdateQuery  statement to execute
	 * @return              number of affected rows
	 */
	public synchronized int executeUpdate(String sUpdateQuery) throws SQLException {
		PreparedStatement psQuery = null;
		int iRowCount = 0;
		boolean terminateConnection = false;

		// With no connection the update is skipped and 0 is returned, the same value as an update
		// that touched no rows.
		if (!this.prv_checkConnection()) {
			return 0;
		}

		try {
			psQuery = _dbConn.prepareStatement(sUpdateQuery);
			iRowCount = psQuery.executeUpdate();
		} catch (SQLException ex) {
			_Log.error("Unable to execute Update Statement.", ex);
			// Any SQL failure closes the shared connection, so the next call reconnects through
			// prv_checkConnection.
			terminateConnection = true;

			throw ex;
		} finally {
			if (psQuery != null) {
				psQuery.close();
			}
			if (terminateConnection) {
				this.close();
			}
		}

		return iRowCount;
	}
	
	
	
	
	
	/**
	 * Executes a query to get a list of asset identifiers
	 * 
	 * @param sQuery        query returning asset ids in the first column
	 * @return              list of asset identifiers
	 * @throws SQLException when there is no connection
	 */
	public synchronized List<AssetIdentifier> getAssetIdList(String sQuery) throws SQLException {
		// Without a connection this throws, so that the caller does not take it for a query that
		// returns no rows.
		List<AssetIdentifier> assetIdList = null;
		Statement kStmt = null;
		ResultSet kSqlResults = null;

		try {
			if (prv_checkConnection()) {
				kStmt = _dbConn.createStatement();

				kSqlResults = kStmt.executeQuery(sQuery);
				assetIdList = new ArrayList<AssetIdentifier>();
				while (kSqlResults.next() && !kSqlResults.isAfterLast()) {
					// read the value
					String sData = kSqlResults.getString(1);
					// add the asset id
					assetIdList.add(new AssetIdentifier(sData));
				}
			}
			else {
				throw new SQLException("No database connection.");
			}
		} catch (SQLException ex) {
			_Log.error("Unable to execute SQL query.", ex);
			throw ex;
		} finally {
			if (kSqlResults != null) {
				kSqlResults.close();
			}
			if (kStmt != null) {
				kStmt.close();
			}
		}

		return assetIdList;
	}


	

	
	/**
	 *  Counts the rows in the specified table 
	 * @param tableName   Table to get count for
	 * @return            number of rows in the table
	 * @throws SQLException
	 */
	public synchronized int countRowsInTable(String tableName) throws SQLException {
	
		String query = "SELECT COUNT(*) FROM " + tableName;
							  


		PreparedStatement psQuery = null;
		ResultSet rs = null;
		int iRowCount = 0;
		boolean terminateConnection = false;

		// This returns 0 without a connection, which looks the same as an empty table.
		if (!prv_checkConnection()) {
			return 0;
		}

		try {
			psQuery = _dbConn.prepareStatement(query);
			rs = psQuery.executeQuery();
			if (rs.next()) {
				iRowCount = rs.getInt(1);
			}
		} catch (SQLException ex) {
			_Log.error("Unable to execute counting query.", ex);
			terminateConnection = true;

			throw ex;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (psQuery != null) {
				psQuery.close();
			}
			// A failed count closes the shared connection, as a failed update does.
			if (terminateConnection) {
				this.close();
			}
		}

		return iRowCount;
	}
	

	/**
	 * This method is used to get database information in order to make
	 * a JDBC connection.
	 *
	 * @return      True if the database information is retrieved, false if not.
	 */
	public boolean initialize() {

		// The credentials file is a single encrypted line. It decrypts to newline-separated
		// fields: the password first, then the user. That order is the reverse of the order in
		// index_SEC.cfg.
		String teamsHome = System.getenv("TEAMS_HOME");
		if (teamsHome == null) {
			_Log.error("TEAMS_HOME environment variable is not set");
			return false;
		}

		String dbInfoFile = teamsHome + "/servers/TEAMS_SEC_Srv.cfg";
		try {
			String l_data = null;
			// The reader is closed even when readLine throws.
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dbInfoFile)))) {
				l_data = br.readLine();
			}

			String l_configData = EncryptDecrypt.decryptString(l_data);

			// break the config data into individual strings
			StringTokenizer l_tokens = new StringTokenizer(l_configData, "\n");

			// admin user password (line 1)
			_dbPasswd = l_tokens.nextToken().trim();

			// admin user (line 2)
			_dbUser = l_tokens.nextToken().trim();
		}
		catch (FileNotFoundException e) {
			_Log.error ("Could not locate TEAMS_SEC_Srv.cfg file.", e);
			return false;
		}
		catch (IOException e) {
			_Log.error ("Could not load TEAMS_SEC_Srv.cfg file.", e);
			return false;
		}
		catch (EncryptionException e) {
			_Log.error ("Could not decrypt TEAMS_SEC_Srv.cfg file.", e);
			return false;
		}


		try {
			// DB_TYPE decides which JDBC driver gets registered, and the match ignores case.
			_dbType = Preferences.getPreference("COMMON","SERVER","DB_TYPE");
			if (_dbType == null) {
				_Log.error("JDBC configuration information is not configured in tresource file.");
				return false;
			}

			_Log.debug("Database info: " + _dbType + ", " + _dbUser + ", " + _dbInstance);

			// Exactly one driver is registered per call. An unknown type fails before any JDBC
			// connection settings are read.
			if (_dbType.equalsIgnoreCase("oracle")) {
				DriverManager.registerDriver(new OracleDriver());
			}
			else if (_dbType.equalsIgnoreCase("sqlserver")) {
				DriverManager.registerDriver(new SQLServerDriver());
			}
			else if (_dbType.equalsIgnoreCase("postgresql")) {
				DriverManager.registerDriver(new Driver());
			}
			
			else if (_dbType.equalsIgnoreCase("HANA")) {
				DriverManager.registerDriver(new com.sap.db.jdbc.Driver());
			}
			else {
				_Log.error("Unknown Database Type.  Expected Oracle or SQLServer or PostgreSQL or SAP HANA.");
				return false;
			}

			// If HOSTNAME or PORT is missing, the URL comes from JDBC_URL; if both are set, it
			// comes from URL. Host and port are otherwise only logged.
			boolean hostAndPortNotFound = false;
			_jdbcHost = Preferences.getPreference("COMMON","JDBC", "HOSTNAME");
			_jdbcPort = Preferences.getPreference("COMMON","JDBC", "PORT");
			if ((_jdbcHost == null) || (_jdbcPort == null)) {
				hostAndPortNotFound = true;
			}

			// Use JDBC_URL when host and port are not configured, otherwise URL
			if (hostAndPortNotFound) {
				_jdbcUrl = Preferences.getPreference("COMMON","JDBC", "JDBC_URL");
			}
			else {
				_jdbcUrl = Preferences.getPreference("COMMON","JDBC", "URL");
			}

			if (_jdbcUrl == null) {
				_Log.error("JDBC configuration information is not configured in tresource file.");
				return false;
			}
			_Log.debug("JDBC info: " + _jdbcUrl + ", " + _jdbcHost + ", " + _jdbcPort);
			return true;
		}
		catch (SQLException ex) {
			// aborting the process
			_Log.error("Unable to retrieve configuration information from Tresource file.", ex);
			return false;
		}
	}


	/**
	 * Initializes a JDBC connection
	 * @return  True if connection was established, false if not.
	 */
	public boolean open() {
        // make sure we can connect to database
        if (_jdbcUrl == null) {
            _Log.error("JDBC URL is not correctly configured.");
            return false;
        }
        _Log.debug("Database connection string: " + _jdbcUrl);
        // Any earlier connection is closed first, so open() replaces the connection rather than
        // adding a second one.
        this.close();

        try {
            _dbConn = DriverManager.getConnection(_jdbcUrl, _dbUser, _dbPasswd);
            if (_dbConn == null) {
                _Log.error("Cannot get JDBC connection.");
            }
        }
        catch (SQLException ex) {
            _Log.error("ERROR connecting to " + _jdbcUrl, ex);
            _dbConn = null;
            _staleConn = true;
        }

        // A null connection with no exception also counts as failure, and the stale flag stays
        // true as close() left it.
        if (_dbConn == null) {
            return false;
        }

        // Clearing the flag is what lets prv_checkConnection reuse this connection instead of
        // reopening it.
        _staleConn = false;
		return true;
	}

	
	
	/**
	 * See if the database type is SQL Server  
	 * @return  True if database type is SQL Server, false if not.
	 */
	public boolean isSqlServer() {
		// This requires initialize() to have set _dbType; the same holds for the other type
		// checks.
		if (_dbType.compareToIgnoreCase("sqlserver") == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * See if the database type is Oracle
	 * @return  True if database type is Oracle, false if not.
	 */
	public boolean isOracle() {
		if (_dbType.compareToIgnoreCase("oracle") == 0) {
			return true;
		}
		return false;
	}	

	/**
	 * See if the database type is PostgreSQL
	 * @return  True if database type is PostgreSQL, false if not.
	 */
	public boolean isPostgresql() {
		if (_dbType.compareToIgnoreCase("postgresql") == 0) {
			return true;
		}
		return false;
	}	

	/*
	 * See if the database type is SAP HANA
	 * @return  True if database type is HANA, false if not.
	 */
	
	public boolean isHana() {
		if (_dbType.compareToIgnoreCase("HANA") == 0) {
			return true;
		}
		return false;
	}	


	/**
	 * Clean up the JDBC connection
	 */
	public void close() {
		try {
			if (_dbConn != null) {
				_dbConn.close();
			}
			_dbConn = null;
			// Once the flag is set, the next prv_checkConnection opens a fresh connection.
			_staleConn=true;
		} catch (SQLException ex) {
			// ignore these
			_Log.error("ERROR closing JDBC Connection.", ex);
		}
	}

	
	/**
	 * Test if a JDBC connection is valid, or even needed
	 * @return  True if connection is OK and open, false if connection
	 * should be closed
	 */
	private boolean prv_checkConnection() {
		// isClosed only reports whether close() was called on the connection. A dropped link still
		// passes this check and fails later in the query.
		try {
			// reopen if the connection is stale or closed
			if (isStale() || (_dbConn != null && _dbConn.isClosed())) {
				return this.open();
			}
		} catch (SQLException ex) {
			_Log.error("JDBC Connection error.", ex);
			this.close();
			return false;
		}

		return true;
	}
	
	
	
	/**
	 * return the stale conn flag.  When this flag is true the database connection 
	 * should be marked stale, and closed
	 * @return  True if connection is known to be stale or invalid, false if not.
	 */
	public boolean isStale() {
		return _staleConn;
	}
	

	/**
	 * No direct construction outside of getInstance.
	 */
	private MediaMgmtDatabase() {

	}

}
