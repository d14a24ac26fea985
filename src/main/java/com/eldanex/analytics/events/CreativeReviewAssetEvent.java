/*
 * Ties a review to a list of asset ids; the relation pairs the review id with that list.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.BelongsTo;
import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Relation(name = "reviewAsset", identityNames = {"_reviewId", "_assetIdList"})
public class CreativeReviewAssetEvent extends CreativeReviewEvent {

    // This field hides the parent's private due date, and the overrides below read and write only
    // this one, so the parent's copy stays null.
    @BelongsTo("REVIEW")
    private Date _dueDate;

    @Identifies("ASSET")
    private List<String> _assetIdList;

    public CreativeReviewAssetEvent(MMEventTypes eType) {
        super(eType);
        _assetIdList = new ArrayList<>();
    }

    @Override
    public void setDueDate(Date date) {
        _dueDate = date;
    }

    public void addAssetId(String assetId) {
        _assetIdList.add(assetId);
    }

    // Appends rather than replaces; a null list throws NullPointerException.
    public void setAssetIdList(List<String> assetIdList) {
        _assetIdList.addAll(assetIdList);
    }

    @Override
    public Date getDueDate() {
        return _dueDate;
    }

    // Returns the live list, so changes the caller makes also change the event.
    public List<String> getAssetIdList() {
        return _assetIdList;
    }

}
