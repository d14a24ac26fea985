/*
 * Names one folder by id, with the event type supplied by the caller so one class covers several
 * folder actions.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;

public class FolderEvent extends DefaultEvent {

    @Identifies ( "FOLDER" )
    private String _folderId;

    public FolderEvent ( MMEventTypes eventType ) {
        super ( eventType );
    }

    public void setFolderId ( String folderId ) {
        _folderId = folderId;
    }

    public String getFolderId () {
        return _folderId;
    }

}
