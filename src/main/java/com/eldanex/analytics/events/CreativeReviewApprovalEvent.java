/*
 * Records a review decision on one asset, adding an asset id and an approval state to the
 * inherited review, task and reviewer fields. The relation pairs the inherited review id with the
 * asset id and carries the approval state as data.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

@Relation ( name = "approvedAsset", identityNames = {"_reviewId", "_assetId"}, dataMembers = "_approvalState" )
public class CreativeReviewApprovalEvent extends CreativeReviewTaskEvent {
    @Identifies ( "ASSET" )
    private String _assetId;
    private String _approvalState;
    // Unlike the state itself, this name has no annotation and is not among the relation's data
    // members.
    private String _approvalStateName;

    public CreativeReviewApprovalEvent ( MMEventTypes eType ) {
        super ( eType );
    }

    public void setApprovalState ( String approvalState ) {
        _approvalState = approvalState;
    }

    public void setAssetId ( String assetId ) {
        _assetId = assetId;
    }

    public String getApprovalState () {
        return _approvalState;
    }

    public String getAssetId () {
        return _assetId;
    }

    public void setApprovalStateName ( String approvalStateName ) {
        _approvalStateName = approvalStateName;
    }

    public String getApprovalStateName () {
        return _approvalStateName;
    }
}
