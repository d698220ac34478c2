/*
 * Loads an asset's detail in up to two passes, first from cache and then from the server, and
 * turns the returned sub-picture list into per-item edit state in the store. call drives the
 * sequence: it manages the loading flag, runs requestData for each pass, then records where new
 * items begin and triggers the wipe-write helper. requestData awaits requestAssetDetailData, which
 * wraps the callback query as a suspend call. It can narrow a certificate list through
 * certificateShowNum, builds states with convertImageItemState and merges them with the previous
 * map before dispatching. All reads and writes go through the shared Store, so the server pass
 * sees what the cache pass dispatched.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.handler.QueryAssetDetailApiV2
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.helper.AssetEditUtils
import com.bririlin.scank.feature.assetedit.helper.FileTypeUtil
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper
import com.bririlin.scank.feature.assetedit.helper.ItemIdList
import com.bririlin.scank.feature.assetedit.helper.getDefaultShowNum
import com.bririlin.scank.request.Response
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import kotlinx.serialization.json.JsonPrimitive
import app.config2.ServiceLazyHolder
import jsonutil.parseToMap

/**
 * needLoading drives the isLoading flag around the fetch, requestCache enables the cache pass, and
 * initRequest dispatches AssetImageChangeRetryAction after the server pass.
 */
class FetchAssetDetailDataAction(
    private val needLoading: Boolean = false,
    private val requestCache: Boolean = true,
    private val initRequest: Boolean = false,
    private val isContinueAdd: Boolean = false,
) : MviEffect<AssetEditState> {

    /**
     * Returns the position of the first parsed ext whose imageType is "origin", counted among the
     * items whose ext parsed to a map, or getDefaultShowNum() otherwise; for example, three parsed
     * exts with imageType other, origin, origin give 1. The caller only uses the result if it lies
     * inside the list.
     */
    private fun certificateShowNum(assetItemList: List<AssetItem>): Int {
        val ret = getDefaultShowNum()
        val extList: MutableList<Map<String, Any?>> = mutableListOf()
        assetItemList.forEach {
            if (!it.ext.isNullOrEmpty()) {
                // A malformed ext becomes null, so that item is skipped instead of aborting the
                // whole scan.
                val ext = try {
                    parseToMap(it.ext!!)
                } catch (e: Exception) {
                    null
                }
                ext?.let { t -> extList.add(t) }
            }
        }
        // With no parsable ext at all, the default index is returned.
        if (extList.size == 0) return ret

        var i = 0
        while (i < extList.size) {
            if ("origin" == extList[i]["imageType"]) {
                return i
            }
            i++
        }
        return ret
    }

    /**
     * Builds the ordered id list and the id-to-state map in one pass. If two items produce the
     * same ItemId, the list holds both, but the map keeps only the later state.
     */
    private fun convertImageItemState(
        list: List<AssetItem>,
        useWipeWrite: Boolean,
        originUseWipeWrite: Boolean
    ): VmPair<List<ItemId>, MutableMap<ItemId, AssetItemDataState>> {
        val itemIdList = mutableListOf<ItemId>()
        val imageItemStateMap = mutableMapOf<ItemId, AssetItemDataState>()
        list.forEach {
            var localFid: String? = null
            var originId: String? = null
            var detailId: String? = null
            // Ids stored in ext take precedence; malformed JSON, or JSON that is not an object,
            // leaves all three null so the fallbacks below apply.
            try {
                val ext = it.ext
                if (ext != null) {
                    val v: CmsDataConfig? = ServiceLazyHolder.jsonParser().parseToJsonElement(ext) as? CmsDataConfig
                    originId = (v?.get("originId") as? JsonPrimitive)?.content
                    detailId = (v?.get("detailId") as? JsonPrimitive)?.content
                    localFid = (v?.get("localFid") as? JsonPrimitive)?.content
                }
            } catch (e: Exception) {
                e.message
            }
            if (localFid.isNullOrEmpty()) localFid = it.localFid
            // The fallback uses the origin picture's fid, else the URL reduced by
            // AssetEditUtils.getDropLastUrl; detailId below follows the same pattern with the
            // item's own fid and detailUrl.
            if (originId.isNullOrEmpty()) originId = (it.getOriginPic().getFid() ?: AssetEditUtils.getDropLastUrl(it.getOriginPic().detailUrl))
            if (detailId.isNullOrEmpty()) detailId = (it.fid ?: AssetEditUtils.getDropLastUrl(it.detailUrl))

            // The key pairs the resolved localFid with the item's fid, and requestData uses it to
            // match these states against the previous map.
            val itemId = ItemId(localFid, it.fid)
            itemIdList.add(itemId)
            val state = AssetItemDataState(
                imageAssetItem = it,
                localFid = localFid,
                originCacheId = originId,
                detailCacheId = detailId,
                useWipeWrite = useWipeWrite,
                originUseWipeWrite = originUseWipeWrite,
            )
            imageItemStateMap[itemId] = state
        }
        return VmPair(itemIdList, imageItemStateMap)
    }

    /**
     * Resumes once per callback invocation with null when the response or its data is missing;
     * otherwise second is true only when the response source is "remote". A second callback
     * invocation would make resume throw IllegalStateException.
     */
    private suspend fun requestAssetDetailData(
        parentId: String?,
        localFid: String?,
        cache: Boolean,
        updateViewAt: Boolean,
        store: Store<AssetEditState>
    ): VmPair<AssetItem, Boolean>? = suspendCoroutine {
        val param = mutableMapOf<String, Any?>().apply {
            put("parentId", parentId)
            put("localFid", localFid)
            put("cache", cache)
            put("updateViewAt", updateViewAt)
        }

        QueryAssetDetailApiV2.request(param, object : ValueCallback2<Response<AssetItem>> {
            override fun onReceiveValue(t: Response<AssetItem>?) {
                if (t != null) {
                    val data = t.data
                    val isRemote = "remote" == t.source
                    // Code 3100 only adds a service-error toast; any data present is still
                    // delivered.
                    if (t.getResponseCode() == 3100) {
                        store.sendEffect(AssetEditPageEvent.ShowToastEvent(AssetEditToastType.SERVICE_ERROR))
                    }
                    if (data != null) {
                        it.resume(VmPair(data, isRemote))
                    } else {
                        it.resume(null)
                    }
                } else {
                    it.resume(null)
                }
            }
        })
    }

    private suspend fun requestData(
        parentId: String?,
        localFid: String?,
        cache: Boolean,
        store: Store<AssetEditState>
    ) {
        // oldState is read before suspending, so the merge below compares against the state from
        // the start of the request; updateViewAt is sent only while the first tab is selected.
        val oldState = store.state.value
        val updateViewAt = oldState.tabIndex == 0

        val requestDataVP = requestAssetDetailData(parentId, localFid, cache, updateViewAt, store)
        val imageItemList = requestDataVP?.first?.subPicList
        if (!imageItemList.isNullOrEmpty()) {
            if (needLoading) {
                store.dispatch(UpdateAssetEditStateReducer(isLoading = false))
            }
            val isCertificates = store.state.value.isCertificates
            var finalImageItemList = imageItemList
            val preItemList = mutableListOf<AssetItem>()
            if (isCertificates) {
                val certificateShowNumber = certificateShowNum(imageItemList)
                // An index outside the list keeps the full list and leaves preItemList empty,
                // which also clears certificateAssetItemList on dispatch.
                if (certificateShowNumber in 0..<imageItemList.size) {
                    // Only the chosen item is shown; all the others go to certificateAssetItemList. For
                    // example, with 4 items and the origin at index 2, the shown list is [item2]
                    // and preItemList is [item0, item1, item3].
                    val showItemList = mutableListOf<AssetItem>()
                    for (i in imageItemList.indices) {
                        val assetItem = imageItemList.getOrNull(i) ?: continue
                        if (i == certificateShowNumber) {
                            showItemList.add(0, assetItem)
                        } else {
                            preItemList.add(assetItem)
                        }
                    }
                    if (showItemList.isNotEmpty()) finalImageItemList = showItemList
                }
            }
            val convertImageItemStateVP =
                convertImageItemState(
                    finalImageItemList,
                    store.state.value.useWipeWrite,
                    store.state.value.originUseWipeWrite
                )
            // When an item's old state reports an image change, the old state is kept so a refresh
            // does not discard the local edit; it only takes the new imageAssetItem when the old
            // one has no fid yet. Other items get the current showOriginImage setting applied.
            val oldImageItemStateMap = oldState.itemStateMap
            val newImageItemStateMap = convertImageItemStateVP.second
            for (entry in newImageItemStateMap) {
                val currentState = oldImageItemStateMap[entry.key]
                if (currentState?.isImageChange() == true) {
                    if (currentState.imageAssetItem?.fid.isNullOrEmpty())
                        currentState.imageAssetItem = entry.value.imageAssetItem
                    // Assigning to a key that already exists leaves the map's structure unchanged,
                    // so the loop over its entries can continue.
                    newImageItemStateMap[entry.key] = currentState
                } else {
                    updateItemShowOriginState(entry.value, oldState.showOriginImage)
                }
            }
            val docList = requestDataVP?.first?.docList
            // Each document type takes the first matching doc or an empty AssetDocItem, so a pass
            // without that type resets the field.
            store.dispatch(
                UpdateAssetEditStateReducer(
                    itemIdList = ItemIdList(convertImageItemStateVP.first),
                    itemStateMap = newImageItemStateMap,
                    certificateAssetItemList = preItemList,
                    pdfDocItem = docList?.firstOrNull { FileTypeUtil.getFileStrByExtension(it.fileType) == "pdf" }
                        ?: AssetDocItem(),
                    wordDocItem = docList?.firstOrNull { FileTypeUtil.getFileStrByExtension(it.fileType) == "word" }
                        ?: AssetDocItem(),
                    excelDocItem = docList?.firstOrNull { FileTypeUtil.getFileStrByExtension(it.fileType) == "excel" }
                        ?: AssetDocItem(),
                )
            )
        } else {
            // The error event is sent only after the server pass and only when nothing is shown
            // yet; an empty cache pass is silent, and an empty server pass keeps the cached items.
            if (!cache && store.state.value.itemIdList.isEmpty()) {
                store.sendEffect(AssetEditPageEvent.LoadingErrorEvent)
            }
        }
    }

    /**
     * The cache pass must run before the server pass because the loading flag, the error check and
     * the merge all depend on the items it dispatched.
     */
    override suspend fun call(store: Store<AssetEditState>) {
        ImageWipeWriteHelper.bindStore(store)
        val oldCount = store.state.value.itemIdList.size
        val assetItem = store.state.value.assetInfo
        val parentId = assetItem?.fid
        val localFid = assetItem?.localFid
        // The loading flag is shown only if the cache pass takes longer than 100 ms; a faster pass
        // cancels this job first, which avoids a brief flash.
        val scopeId = MainScope()

        if (needLoading && store.state.value.itemIdList.isEmpty()) {
            scopeId.launch {
                delay(100)
                store.dispatch(UpdateAssetEditStateReducer(isLoading = true))
            }
        }

        // 1.缓存数据请求.
        if (requestCache) {
            requestData(parentId, localFid, true, store)
        }

        try {
            scopeId.cancel()
        } catch (e: Exception) {
            e.message
        }
        // The cancelled job is replaced by an immediate loading flag when the cache pass left the
        // list empty.
        if (needLoading && store.state.value.itemIdList.isEmpty()) {
            store.dispatch(UpdateAssetEditStateReducer(isLoading = true))
        }
        // 2.服务器数据请求.
        if (!parentId.isNullOrEmpty()) {
            // Without a parentId there is nothing to query on the server, so only the cache pass
            // runs.
            requestData(parentId, localFid, false, store)
            if (initRequest) {
                store.dispatch(AssetImageChangeRetryAction())
            }
        }
        if (needLoading) {
            store.dispatch(UpdateAssetEditStateReducer(isLoading = false))
        }
        val newCount = store.state.value.itemIdList.size
        // addZone marks the first new index; for example, 3 items before and 5 after dispatch
        // addZone = 3.
        if (newCount > oldCount) {
            store.dispatch(UpdateAssetEditStateReducer(addZone = oldCount))
        }
        // This runs after every dispatch, so focusIndex refers to the final item list.
        ImageWipeWriteHelper.tryExecuteWipeWrite(store.state.value.focusIndex)
    }

}
