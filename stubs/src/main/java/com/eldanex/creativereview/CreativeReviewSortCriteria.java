/* Stand-in for the media management server's client API: a creative review sort order. */
package com.eldanex.creativereview;

public class CreativeReviewSortCriteria
{
	public enum CreativeReviewSortField
	{
		STATUS
	}

	private CreativeReviewSortField _sortField = null;
	private boolean _ascending = true;

	public void setSortParameter(CreativeReviewSortField sortField)
	{
		_sortField = sortField;
	}

	public void setSortOrder(boolean ascending)
	{
		_ascending = ascending;
	}
}
