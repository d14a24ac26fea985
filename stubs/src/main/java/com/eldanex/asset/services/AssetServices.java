/* Stand-in for the media management server's client API: assets and folders of the repository
 * file, loaded as the AssetDataLoadRequest asks. */
package com.eldanex.asset.services;

import com.eldanex.asset.Asset;
import com.eldanex.asset.AssetIdentifier;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.container.Container;
import com.eldanex.container.ContainerPath;
import com.eldanex.container.LightContainer;
import com.eldanex.container.TreeDescriptor;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.metadata.MetadataField;
import com.eldanex.repository.Repository;
import com.eldanex.security.SecuritySession;

import java.util.ArrayList;
import java.util.List;

public class AssetServices
{
	private static final AssetServices _instance = new AssetServices();

	public static AssetServices getInstance()
	{
		return _instance;
	}

	/**
	 * One entry per requested id, in that order; null where no asset or folder has the id.
	 * Metadata holds only the requested fields (all fields when no metadata request is given).
	 */
	public Asset[] retrieveAssets(RetrieveAssetsCriteria criteria, AssetDataLoadRequest request, SecuritySession session)
		throws BaseTeamsException
	{
		Repository repository = Repository.read(session);

		List<MetadataField> fields = repository.getMetadataFields();
		if (request.getMetadataRequest() != null)
		{
			fields = new ArrayList<MetadataField>();
			for (TeamsIdentifier fieldId : request.getMetadataRequest().getFieldIds())
			{
				for (MetadataField field : repository.getMetadataFields())
				{
					if (field.getId().equalsId(fieldId))
					{
						fields.add(field);
					}
				}
			}
		}

		AssetIdentifier[] assetIds = criteria.getAssetIds();
		Asset[] assets = new Asset[assetIds.length];
		for (int i = 0; i < assetIds.length; i++)
		{
			Asset asset = repository.findAsset(assetIds[i]);
			if (asset == null)
			{
				continue;
			}
			if (!request.isLoadAssetContentInfo())
			{
				asset.setAssetContentInfo(null);
			}
			if (request.isLoadMetadata())
			{
				asset.loadMetadata(fields);
			}
			if (request.isLoadPath() && (asset instanceof Container))
			{
				((Container) asset).setPathList(paths(repository, (Container) asset));
			}
			assets[i] = asset;
		}
		return assets;
	}

	/**
	 * One path per way up to a top folder: its parents nearest first, and the top folder's tree.
	 */
	private List<ContainerPath> paths(Repository repository, Container folder)
	{
		List<ContainerPath> paths = new ArrayList<ContainerPath>();
		List<Container> parents = repository.getParentFolders(folder.getAssetId());
		if (parents.isEmpty())
		{
			paths.add(new ContainerPath(new ArrayList<LightContainer>(), new TreeDescriptor(folder.getTreeId())));
		}
		for (Container parent : parents)
		{
			for (ContainerPath parentPath : paths(repository, parent))
			{
				List<LightContainer> chain = new ArrayList<LightContainer>();
				chain.add(new LightContainer(parent.getAssetId()));
				chain.addAll(parentPath.getParents());
				paths.add(new ContainerPath(chain, parentPath.getTreeDescriptor()));
			}
		}
		return paths;
	}

	private AssetServices()
	{
	}
}
