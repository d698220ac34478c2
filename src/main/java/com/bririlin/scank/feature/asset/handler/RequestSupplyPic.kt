/*
 * Uploads the picture records, then sends a supply-picture request whose picList pairs each
 * record's two URLs with a sequential order and generated file names. Only the upload is awaited,
 * and callBack receives the server result later.
 */
package com.bririlin.scank.feature.asset.handler

import network.RequestIdGenerator
import com.bririlin.scank.feature.asset.handler.AssetResponseCallback
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.request.Response
import com.bririlin.scank.feature.asset.upload.AssetImageUploadManager
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord

internal suspend fun requestSupplyPic(
    maxOrder: Int,
    imageList: List<AssetsPictureRecord>,
    fid: String,
    addPicProduct: String?,
    callBack: ValueCallback2<Map<String, Any>>?,
) {
    // Orders run from maxOrder, so maxOrder 3 with three images gives 3, 4 and 5.
    var order = maxOrder
    AssetImageUploadManager(imageList).uploadOss()
    val params = mutableMapOf<String, Any>()
    params["fid"] = fid
    // An empty or null product is left out so that request applies its default.
    if (addPicProduct.isNullOrEmpty().not()) {
        params["product"] = addPicProduct ?: ""
    }
    val picList = imageList.map {
        // url prefers resultUrl and secondUrl prefers originUrl, each falling back to the other
        // when it is null or empty.
        val url = if (it.resultUrl.isNullOrEmpty()) it.originUrl else it.resultUrl
        val secondUrl = if (it.originUrl.isNullOrEmpty()) it.resultUrl else it.originUrl
        return@map mutableMapOf<String, Any?>().apply {
            put("url", url)
            put("secondUrl", secondUrl)
            put("order", order++)
            put("name", RequestIdGenerator.generate() + ".jpg")
            put("secondName", RequestIdGenerator.generate() + ".jpg")
        }
    }
    params["picList"] = picList
    // AssetResponseCallback is the raw Java ValueCallback2 that turns the Response<AssetItem> into
    // the result map.
    @Suppress("UNCHECKED_CAST")
    SupplyAssetPicApi.request(params, AssetResponseCallback {
        callBack?.onReceiveValue(it)
    } as ValueCallback2<Response<AssetItem>>)
}
