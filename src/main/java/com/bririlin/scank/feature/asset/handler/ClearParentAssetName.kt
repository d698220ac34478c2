/*
 * Updates the asset whose fid is the map's parentId, giving it an empty docUrl; a missing parentId
 * is passed as null.
 */
package com.bririlin.scank.feature.asset.handler

import app.provider.AssetRepository

internal fun clearParentAssetName(paramObject: Map<String, Any?>) {
    AssetRepository.updateAssetName(
        fid = paramObject["parentId"]?.toString(),
        docUrl = ""
    )
}
