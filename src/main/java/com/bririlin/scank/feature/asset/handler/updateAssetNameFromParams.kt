/*
 * Reads assetsFid and docUrl as strings, using null when missing, and passes both to
 * AssetRepository.updateAssetName.
 */
package com.bririlin.scank.feature.asset.handler

import app.provider.AssetRepository

fun updateAssetNameFromParams(paramObject: Map<String, Any?>) {
    val fid = paramObject["assetsFid"]?.toString()
    val docUrl = paramObject["docUrl"]?.toString()
    AssetRepository.updateAssetName(fid, docUrl)
}
