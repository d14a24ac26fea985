/* Stand-in for the media management server's client API: the creative reviews of the repository
 * file. */
package com.eldanex.creativereview.services;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.creativereview.CreativeReview;
import com.eldanex.creativereview.CreativeReviewConstants;
import com.eldanex.creativereview.ReviewList;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.repository.Repository;
import com.eldanex.security.SecuritySession;
import com.eldanex.user.UserIdentifier;

import java.util.ArrayList;
import java.util.List;

public class CreativeReviewServices
{
	private static final CreativeReviewServices _instance = new CreativeReviewServices();

	public static CreativeReviewServices getInstance()
	{
		return _instance;
	}

	/**
	 * The reviews the user administers (owns: the only filter, ADMIN_ONLY), in repository order,
	 * from start, at most count. The reviewer retrieval option, the five options the caller
	 * passes as null and the two flags are not used by the stand-in.
	 */
	public ReviewList getReviews(UserIdentifier userId,
			CreativeReviewConstants.REVIEWER_RETRIEVAL reviewerRetrieval,
			CreativeReviewConstants.ADMIN_FILTER adminFilter,
			Object option1, Object option2, Object option3, Object option4, Object option5,
			boolean flag1, boolean flag2,
			int start, int count,
			SecuritySession session)
		throws BaseTeamsException
	{
		List<CreativeReview> reviews = new ArrayList<CreativeReview>();
		for (CreativeReview review : Repository.read(session).getReviews())
		{
			if (review.getOwnerUserId().equalsId(userId))
			{
				reviews.add(review);
			}
		}
		return new ReviewList(Repository.page(reviews, start, count));
	}

	/**
	 * The ids of the assets under review; the option the caller passes as null and the flag are
	 * not used by the stand-in.
	 */
	public List<AssetIdentifier> getReviewAssets(TeamsIdentifier reviewId, Object option, boolean flag, SecuritySession session)
		throws BaseTeamsException
	{
		for (CreativeReview review : Repository.read(session).getReviews())
		{
			if (review.getId().equalsId(reviewId))
			{
				return new ArrayList<AssetIdentifier>(review.getAssetIds());
			}
		}
		throw new BaseTeamsException("REVIEW_NOT_FOUND", "No creative review " + reviewId);
	}

	private CreativeReviewServices()
	{
	}
}
