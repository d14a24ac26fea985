/*
 * Records a metadata change on one folder: the type is fixed to FOLDER_METADATA_MODIFIED and only
 * the folder id is set after construction.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;

public class FolderMetadataEvent extends DefaultEvent {

    @Identifies ( "FOLDER" )
    private String _folderId;

    public FolderMetadataEvent (  ) {
        super ( MMEventTypes.FOLDER_METADATA_MODIFIED );
    }

    public void setFolderId ( String folderId ) {
        _folderId = folderId;
    }

    public String getFolderId () {
        return _folderId;
    }

}
