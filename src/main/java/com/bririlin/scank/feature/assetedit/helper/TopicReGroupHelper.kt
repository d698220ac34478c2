/*
 * Reports the current edit items' image data as a "scan_paper_collect" event for regrouping.
 * sendTopicReGroupAppState looks up each id's item state in itemIdList order. getRegroupJsonData
 * then turns each item into a map with cacheId, url, originalCacheId, originalUrl, needAutoCrop
 * and wiped. Which images feed these keys depends on showOriginImage and on whether the item uses
 * wipe write.
 */
package com.bririlin.scank.feature.assetedit.helper

import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.AssetItemDataState
import app.event2.StatReporter

object TopicReGroupHelper {
    const val TOPIC_REGROUP_URL =
        "https://vt.scanweb.example/blm/paper-collect-771/select?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3AfalseOPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401&uc_param_str=utkppr"

    /**
     * 获取重组数据的Json
     */
    private fun getRegroupJsonData(
        dataList: List<AssetItemDataState?>,
        showOriginData: Boolean
    ): List<Map<String, Any?>> {
        val list = ArrayList<Map<String, Any?>>()
        dataList.forEach { itemData ->
            if (itemData == null) return@forEach
            val editState = itemData.getShowEditState(showOriginData)
            val regroupData = mutableMapOf<String, Any?>()
            val cacheId = itemData.getShowImagePath(showOriginData)
            val originCacheID = editState.imagePath
            try {
                // This comparison is true only for a non-null, non-empty string, so the key is
                // left out otherwise.
                if (cacheId?.isEmpty() == false) {
                    regroupData["cacheId"] = AssetEditHelper.convertCacheId(cacheId)
                }
                // With wipe write, url is the wiped image and the original keys come from the
                // shown edit state. Otherwise url is the plain image and the originals come from
                // initImgState.
                if (itemData.useWipeWrite) {
                    regroupData["url"] = editState.wipeImageUrl
                    if (originCacheID?.isEmpty() == false) {
                        regroupData["originalCacheId"] =
                            AssetEditHelper.convertCacheId(originCacheID)
                    }
                    if (!editState.imageUrl.isNullOrEmpty()) {
                        regroupData["originalUrl"] = editState.imageUrl
                    }
                } else {
                    regroupData["url"] = editState.imageUrl
                    if (itemData.initImgState.imagePath?.isEmpty() == false) {
                        regroupData["originalCacheId"] =
                            AssetEditHelper.convertCacheId(itemData.initImgState.imagePath!!)
                    }
                    if (!itemData.initImgState.imageUrl.isNullOrEmpty()) {
                        regroupData["originalUrl"] = itemData.initImgState.imageUrl
                    }
                }
                // Always false here, whatever the item's state.
                regroupData["needAutoCrop"] = false
                regroupData["wiped"] = itemData.useWipeWrite
                list.add(regroupData)
            } catch (e: Exception) {
                // 单项数据处理失败时跳过该项
            }
        }
        return list
    }

    /**
     * 发送重组所需的图片数据
     */
    fun sendTopicReGroupAppState(state: AssetEditState) {
        // An empty item list reports nothing at all.
        if (state.itemIdList.isEmpty()) return
        val itemStateMap = state.itemIdList.map {
            state.itemStateMap[it]
        }
        val regroupData = getRegroupJsonData(itemStateMap, state.showOriginImage)
        val map = mutableMapOf<String, Any>()
        // The event payload carries one key, "list", holding one map per item that was kept.
        map["list"] = regroupData
        StatReporter.report("scan_paper_collect", map)
    }
}
