/* Stand-in for the media management server's client API: an asset of the repository file. Its
 * stored metadata values become a MetadataCollection only when AssetServices is asked to load
 * metadata. */
package com.eldanex.asset;

import com.eldanex.metadata.MetadataCollection;
import com.eldanex.metadata.MetadataField;
import com.eldanex.metadata.MetadataValue;

import java.util.Date;
import java.util.List;

public class Asset
{
	private AssetIdentifier assetId;
	private String name;
	private String contentType;
	private AssetIdentifier originalAssetId;
	private Long contentSize;
	private String importUserName;
	private Date dateImported;
	private Date dateLastUpdated;
	private boolean checkedOut;
	private AssetContentInfo assetContentInfo;
	private List<MetadataValue> metadata;
	private transient MetadataCollection loadedMetadata;

	public AssetIdentifier getAssetId()
	{
		return assetId;
	}

	public String getName()
	{
		return name;
	}

	public String getContentType()
	{
		return contentType;
	}

	public AssetIdentifier getOriginalAssetId()
	{
		return originalAssetId;
	}

	public Long getContentSize()
	{
		return contentSize;
	}

	public String getImportUserName()
	{
		return importUserName;
	}

	public Date getDateImported()
	{
		return dateImported;
	}

	public Date getDateLastUpdated()
	{
		return dateLastUpdated;
	}

	public boolean isCheckedOut()
	{
		return checkedOut;
	}

	public AssetContentInfo getAssetContentInfo()
	{
		return assetContentInfo;
	}

	public void setAssetContentInfo(AssetContentInfo assetContentInfo)
	{
		this.assetContentInfo = assetContentInfo;
	}

	/**
	 * Null until loadMetadata.
	 */
	public MetadataCollection getMetadata()
	{
		return loadedMetadata;
	}

	/**
	 * Loads the given fields with this asset's values for them.
	 */
	public void loadMetadata(List<MetadataField> fields)
	{
		loadedMetadata = new MetadataCollection(fields, metadata);
	}
}
