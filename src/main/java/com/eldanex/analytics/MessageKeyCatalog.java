package com.eldanex.analytics;

/**
 * Message keys of the exceptions raised by the notifier and the data agent connector.
 */
public class MessageKeyCatalog
{
	public static final String DATA_COLLECTION_SERVICE_UNAVAILABLE = "DATA_COLLECTION_SERVICE_UNAVAILABLE";
	public static final String DATA_COLLECTION_NOTIFICATION_FAILED = "DATA_COLLECTION_NOTIFICATION_FAILED";
}
