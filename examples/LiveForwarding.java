/*
 * Example of live forwarding: does the media management server's part for AnalyticsAgentNotifier.
 * It logs in, initializes the analytics configuration and a notifier with it, then notifies a login
 * of the given user and a keyword search with the given hit count and terms.
 *
 *   java -cp "target/classes:target/lib/*" examples/LiveForwarding.java <login name> <hits> <term>...
 */
import com.eldanex.analytics.notifier.AnalyticsAgentNotifier;
import com.eldanex.analytics.notifier.AnalyticsConfiguration;
import com.eldanex.analytics.seed.MediaMgmtSession;
import com.eldanex.common.NameValue;
import com.eldanex.event.Event;
import com.eldanex.event.EventConstants;
import com.eldanex.security.SecuritySession;
import com.eldanex.user.TeamsUser;
import com.eldanex.user.services.UserServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ttsg_teams.common.common.WorkflowEvents;

public class LiveForwarding
{
	public static void main(String[] args) throws Exception
	{
		MediaMgmtSession.login();
		SecuritySession session = MediaMgmtSession.getSession();
		AnalyticsConfiguration config = AnalyticsConfiguration.getInstance();
		config.initialize(session);
		AnalyticsAgentNotifier notifier = new AnalyticsAgentNotifier();
		notifier.initialize(config);

		TeamsUser user = UserServices.getInstance().retrieveTeamsUsersByLoginName(new String[] {args[0]}, session)[0];
		Event login = new Event(EventConstants.EventContextType.SECURITY, 1, WorkflowEvents.USER_LOGIN_WF);
		login.setObjectData(user.getUserId().asString(), user.getLoginName(), "USER");
		login.setMessage("Login Successful");
		send(notifier, login, user);

		List<NameValue> data = new ArrayList<NameValue>();
		for (int i = 2; i < args.length; i++)
			data.add(new NameValue("Full-Text Term", args[i]));
		data.add(new NameValue("Number of Hits", args[1]));
		Event search = new Event(EventConstants.EventContextType.WORKFLOW, 1, WorkflowEvents.LOG_EXECUTE_SEARCH_WF);
		search.setData(data);
		send(notifier, search, user);

		MediaMgmtSession.logout();
		System.exit(0);
	}

	private static void send(AnalyticsAgentNotifier notifier, Event event, TeamsUser user) throws Exception
	{
		event.setUserId(user.getUserId());
		event.setTime(new Date());
		notifier.notify(event);
	}
}
