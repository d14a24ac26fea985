/*
 * Describes an asset and the asset it came from: the caller picks the event type, sets both ids
 * and the descriptive fields, and the class-level relation pairs the two ids. Because two fields
 * identify an ASSET, each descriptive field names _assetId as its identity, tying it to the
 * updated asset rather than the source.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.BelongsTo;
import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Identifies;
import com.opentext.dataagent.api.schema.Relation;

/**
 * The identity names spell field names exactly, so renaming either id field means updating this
 * list too.
 */
@Relation ( name = "assetSource", identityNames = {"_assetId", "_sourceAssetId"}, type = Relation.RelationType.ADD )
public class AssetUpdateEvent extends DefaultEvent {

    @Identifies ( "ASSET" )
    private String _assetId;

    @BelongsTo ( value = "ASSET", identityName = "_assetId" )
    private String _mimeType;
    @BelongsTo ( value = "ASSET", identityName = "_assetId" )
    private String _name;
    @BelongsTo ( value = "ASSET", identityName = "_assetId" )
    private String _logicalUoid;
    @BelongsTo ( value = "ASSET", identityName = "_assetId" )
    private String _contentType;

    // Stays 0 when no size is ever set, and the text overload keeps the old value on bad input.
    @BelongsTo ( value = "ASSET", identityName = "_assetId" )
    private int _contentSize;

    // A second ASSET identity; no descriptive field names it as its identity.
    @Identifies ( "ASSET" )
    private String _sourceAssetId;

    public AssetUpdateEvent ( MMEventTypes eType ) {
        super ( eType );
    }

    public void setAssetId ( String assetId ) {
        _assetId = assetId;
    }

    public void setMimeType ( String mimeType ) {
        _mimeType = mimeType;
    }

    public void setName ( String name ) {
        _name = name;
    }

    public void setLogicalUoid ( String logicalUoid ) {
        _logicalUoid = logicalUoid;
    }

    // One of two overloads: this one takes the size directly, and the one below parses it from
    // text.
    public void setContentSize ( int size ) {
        _contentSize = size;
    }

    public void setSourceAssetId ( String sourceAssetId ) {
        _sourceAssetId = sourceAssetId;
    }

    // Accepts the size as text: "1024" stores 1024. Null, blank, padded (" 1024") or
    // out-of-int-range input leaves the size unchanged.
    public void setContentSize ( String size ) {
        try {
            _contentSize = Integer.parseInt ( size );
        } catch ( NumberFormatException e ) {
            // unparsable size leaves the previous value unchanged
        }
    }

    public void setContentType ( String contentType ) {
        _contentType = contentType;
    }

    public String getAssetId () {
        return _assetId;
    }

    public String getMimeType () {
        return _mimeType;
    }

    public String getName () {
        return _name;
    }

    public String getLogicalUoid () {
        return _logicalUoid;
    }

    public int getContentSize () {
        return _contentSize;
    }

    public String getContentType () {
        return _contentType;
    }

    public String getSourceAssetId () {
        return _sourceAssetId;
    }

}
