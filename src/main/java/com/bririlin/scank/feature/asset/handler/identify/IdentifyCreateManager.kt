/*
 * Builds identify-creation parameters from an upload task record and sends them once the pictures
 * are uploaded. `toRequestParams` turns each picture of an `AssetIncreaseTaskRecord` into an
 * `IdentifyItem`, with the result path/URL as the first image and the origin as the second.
 * `setIdentifyType` sets type and source from a type string. `requestCreateIdentify` builds
 * `AssetsPictureRecord`s for items that have both paths and runs
 * `AssetImageUploadManager.uploadOss` on a lazily created main scope. It then copies the records'
 * URLs back onto the items by id and fills empty cookies. Finally it serializes the params to a
 * map for `CreateIdentifyInfoApi.request`. The items inside `params` are modified in place.
 */
package com.bririlin.scank.feature.asset.handler.identify

import app.config2.ServiceLazyHolder
import app.config2.toMap
import app.network2.AppInfo
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.IdentifyItem
import com.bririlin.scank.feature.asset.model.IdentifyResult
import com.bririlin.scank.feature.asset.model.RequestParams
import com.bririlin.scank.feature.asset.upload.AssetImageUploadManager
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord
import com.bririlin.scank.request.Response
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

class IdentifyCreateManager {

    /**
     * Created on first use, one scope per manager instance.
     */
    private val scope = lazy { createMainScope() }

    companion object {
        const val TYPE_CERTIFICATE = "certificate"
        const val TYPE_CREDENTIALS_SCAN = "credentials_scan"

        fun setIdentifyType(
            type: String?,
            requestParams: RequestParams,
        ) {
            // Any other value, null included, leaves type and source as they were.
            when (type) {
                TYPE_CREDENTIALS_SCAN -> {
                    requestParams.type = 1
                    requestParams.source = "identify_license"
                }

                TYPE_CERTIFICATE -> {
                    requestParams.type = 2
                    requestParams.source = "identify_identify"
                }
            }
        }

        fun toRequestParams(recordTask: AssetIncreaseTaskRecord?): RequestParams {
            val identifyItemList = mutableListOf<IdentifyItem>()
            // business, category, name, ext and picList are set only inside the `let`, so a null
            // record or picList returns a `RequestParams` with its defaults.
            return RequestParams().apply {
                recordTask?.picList?.let { pictures ->
                    pictures.forEach { picture ->
                        val identifyItem =
                            IdentifyItem().apply {
                                name = picture.name
                                imagePath = picture.resultPath
                                secondImagePath = picture.originPath
                                url = picture.resultUrl
                                secondUrl = picture.originUrl
                                cookie = picture.cookie
                                secondCookie = picture.secondCookie
                                ext = picture.ext
                            }
                        identifyItemList.add(identifyItem)
                    }
                    business = 1
                    category = 2
                    name = recordTask?.fileName
                    ext = recordTask?.ext
                    picList = identifyItemList
                }
            }
        }
    }

    fun requestCreateIdentify(
        params: RequestParams?,
        callback: ValueCallback2<Response<IdentifyResult>>,
    ) {
        val picList = params?.picList
        // Null params or a null list is reported synchronously as code -100 without any upload.
        if (params == null || picList == null) {
            callback.onReceiveValue(Response(code = -100, message = "params error"))
            return
        }
        val imageRecordList = mutableListOf<AssetsPictureRecord>()
        val imageRecordMap = mutableMapOf<String, AssetsPictureRecord>()
        picList.forEach { item ->
            val imagePath = item.imagePath ?: return@forEach
            val secondImagePath = item.secondImagePath ?: return@forEach
            val pictureRecord = AssetsPictureRecord()
            pictureRecord.originPath = secondImagePath
            pictureRecord.resultPath = imagePath
            // Existing URLs are copied only when non-empty, so the record starts with the item's
            // URL instead of none.
            if (!item.url.isNullOrEmpty()) {
                pictureRecord.resultUrl = item.url
            }
            if (!item.secondUrl.isNullOrEmpty()) {
                pictureRecord.originUrl = item.secondUrl
            }
            pictureRecord.id = item.id
            // Keyed by id, so with duplicate ids the later record wins in the map. Both records
            // are still in the upload list.
            imageRecordMap[item.id] = pictureRecord

            imageRecordList.add(pictureRecord)
        }

        scope.value.launch {
            // Suspends until `uploadOss` returns; the URLs read below are whatever the records
            // hold afterwards.
            AssetImageUploadManager(imageRecordList).uploadOss()
            picList.forEach { item ->
                item.apply {
                    // Assigned even when no record matches the id, so a skipped item loses its url
                    // and secondUrl (they become null).
                    url = imageRecordMap[id]?.resultUrl
                    secondUrl = imageRecordMap[id]?.originUrl
                    // `AppInfo.osVersion` fills only cookies that are null or empty; set cookies
                    // are kept.
                    val cookie = AppInfo.osVersion
                    if (this.cookie.isNullOrEmpty()) {
                        this.cookie = cookie
                    }
                    if (secondCookie.isNullOrEmpty()) {
                        secondCookie = cookie
                    }
                }
            }
            // Serialized after the item updates so the new URLs and cookies are sent. A non-object
            // result sends an empty map instead.
            val paramsMap =
                ServiceLazyHolder.primaryStore.encodeToJsonElement(
                    RequestParams.serializer(),
                    params,
                ) as? JsonObject
            // Runs only after the upload step; this call then launches its own coroutine for the
            // network request.
            CreateIdentifyInfoApi.request(
                params = (paramsMap?.let { toMap(it) } ?: mutableMapOf()).toMutableMap(),
                callback = callback,
            )
        }
    }
}
