/* Stand-in for the media management server's client API: what the server calls with each live
 * event. */
package com.eldanex.asset.notification;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.event.Event;

public interface ExternalNotificationService
{
	void notify(Event event) throws BaseTeamsException;
}
