package com.eldanex.analytics;

import com.eldanex.entity.TeamsIdentifier;

/**
 * Constants shared by the notifier and the event types.
 */
public class AnalyticsConstants
{
	// Application type given to the data agent.
	public static final String PRODUCT_NAME = "Media Management";

	// Export events carrying "1-Click Download" are sent under this id; it equals no workflow event id.
	public static final TeamsIdentifier DOWNLOAD_ASSET_EVENT_ID = new TeamsIdentifier("70001");
}
