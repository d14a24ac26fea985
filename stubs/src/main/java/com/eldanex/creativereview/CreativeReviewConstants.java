/* Stand-in for the media management server's client API: creative review retrieval options. */
package com.eldanex.creativereview;

public class CreativeReviewConstants
{
	public enum REVIEWER_RETRIEVAL
	{
		NONE
	}

	public enum ADMIN_FILTER
	{
		ADMIN_ONLY
	}
}
