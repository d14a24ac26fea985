/*
 * Names of database tables used in the seed agent's SQL.
 */
package com.eldanex.analytics.seed;

public class SeedAgentConstants
{
	public static String ASSET_QUEUE_TABLE = "OTMM_ANALYTICS_ASSET_QUEUE";
	public static String DATA_AGENT_TABLE = "OTMM_ANALYTICS_DATA_AGENT";
}
