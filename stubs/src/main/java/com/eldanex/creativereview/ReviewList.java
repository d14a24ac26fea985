/* Stand-in for the media management server's client API: one page of creative reviews. */
package com.eldanex.creativereview;

import java.util.List;

public class ReviewList
{
	private final List<CreativeReview> _reviews;

	public ReviewList(List<CreativeReview> reviews)
	{
		_reviews = reviews;
	}

	public List<CreativeReview> getReviews()
	{
		return _reviews;
	}
}
