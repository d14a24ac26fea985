/* Stand-in for the media management server's client API: a creative review of the repository
 * file, with its reviewers and the ids of the assets under review. */
package com.eldanex.creativereview;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.user.UserIdentifier;

import java.util.Date;
import java.util.List;

public class CreativeReview
{
	private TeamsIdentifier id;
	private String name;
	private TeamsIdentifier reviewItemId;
	private UserIdentifier ownerUserId;
	private Date dueDate;
	private Date created;
	private Date started;
	private List<Reviewer> reviewers;
	private List<AssetIdentifier> assetIds;

	public TeamsIdentifier getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Null when the review has no review item.
	 */
	public TeamsIdentifier getReviewItemId()
	{
		return reviewItemId;
	}

	public UserIdentifier getOwnerUserId()
	{
		return ownerUserId;
	}

	public Date getDueDate()
	{
		return dueDate;
	}

	public Date getCreated()
	{
		return created;
	}

	/**
	 * Null when the review has not been started.
	 */
	public Date getStarted()
	{
		return started;
	}

	public List<Reviewer> getReviewers()
	{
		return reviewers;
	}

	public List<AssetIdentifier> getAssetIds()
	{
		return assetIds;
	}
}
