/*
 * Describes a newly created folder and its parent: the type is fixed to CREATE_FOLDER, and the
 * class relation links the folder id to the parent id. With two FOLDER identities, the type and
 * name fields name _folderId so they attach to the new folder, not the parent.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.BelongsTo;
import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

@Relation ( name = "parentFolder", identityNames = {"_folderId", "_parentFolderId"}, type = Relation.RelationType.ADD )
public class CreateFolderEvent extends DefaultEvent {

    @Identifies ( "FOLDER" )
    private String _folderId;

    @Identifies ( "FOLDER" )
    private String _parentFolderId;

    @BelongsTo ( value = "FOLDER", identityName = "_folderId" )
    private String _folderType;

    @BelongsTo ( value = "FOLDER", identityName = "_folderId" )
    private String _folderName;

    public CreateFolderEvent (  ) {
        super ( MMEventTypes.CREATE_FOLDER );
    }

    public void setFolderId ( String folderId ) {
        _folderId = folderId;
    }

    // Takes the parent's id. The parameter name matches the one in setFolderId, so only the method
    // name decides which field is set.
    public void setParentFolderId ( String folderId ) {
        _parentFolderId = folderId;
    }

    public void setFolderType ( String folderType ) {
        _folderType = folderType;
    }

    public void setFolderName ( String folderName ) {
        _folderName = folderName;
    }

    public String getFolderId () {
        return _folderId;
    }

    public String getParentFolderId () {
        return _parentFolderId;
    }

    public String getFolderType () {
        return _folderType;
    }

    public String getFolderName () {
        return _folderName;
    }

}
