/*
 * Supplies paged editor drafts to the list. requestData works out a page offset from the last
 * stored item and fetches up to 20 draft space entries. appendDraftItem turns the finished entries
 * into EditorImageItem objects. requestData then wraps these as EditorTabItem draft cards, either
 * replaces or extends itemStore, and reports the result through the load callback.
 */
package com.talvovex.home.tab.editor

import cms.CmsUtil
import app.card.factory.CardType
import app.card.factory.ItemModel
import listitem.EditorTabItem
import com.talvovex.xchannel.mvp.ListDataSource
import com.bririlin.kmp_ai_studio.bean.EditorImage
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import datasource.BaseDataSource

class ASHomeEditorDataSourceDelegate : BaseDataSource() {

    override fun requestData(newest: Boolean, headers: Map<String, Any>?, callback: ListDataSource.ListLoadCallback?) {
        // Older pages continue from the offset of the last loaded draft
        val offset = if (newest) {
            // A refresh always restarts at offset 0. A load-more with an empty store also starts
            // at 0, and so does one whose last item's data is not an EditorImageItem.
            0L
        } else if (itemStore.items.isNullOrEmpty()) {
            0L
        } else {
            (itemStore.items.lastOrNull()?.data as? EditorImageItem)?.offset ?: 0L
        }
        CoroutineScope(Dispatchers.Main).launch {
            val scenes = CmsUtil.getString("aistudio_editor_scenes_req", "erase,redraw,lossless_resize,outpainting,image_matting,image_repair,general_remover,lossless_resize")
            
            var editorImage = EditorImage()
            val resultData = AIStudioDataAPI.fetchSpaceList(
                dir = "AI_STUDIO",
                pageKey = offset,
                limit = 20,
                onlyDraft = true,
                scenes = scenes,
                orderField = "updateTime",
            ) as SpaceListResponse?

            if (!resultData?.data?.list.isNullOrEmpty()) {
                resultData?.data?.list?.forEach { item ->
                    try {
                        // Only entries whose taskStatus is 1 become drafts and the others are
                        // dropped, so a page can yield fewer than 20 items or none at all.
                        if (item.content?.taskStatus == 1) {
                            appendDraftItem(item, editorImage.image)
                        }
                    } catch (e: Throwable) {
                        // An exception while converting any entry abandons the whole page: the
                        // callback receives a failure, and nothing from this page reaches
                        // itemStore.
                        callback?.onLoaded(false, null, 0)
                        return@launch
                    }
                }
            }

            if (editorImage.image.isNotEmpty()) {
                val tabItems = ArrayList<ItemModel>()
                editorImage.image?.forEach { item ->
                    val editorTabItem = EditorTabItem(item.fid, item)
                    editorTabItem.cardType = CardType.EDITOR_DRAFT
                    tabItems.add(editorTabItem)
                }
                // A refresh replaces the stored list and a load-more appends to it, so the offset
                // of the last appended item drives the next request.
                if (newest) {
                    itemStore.items = tabItems
                } else {
                    itemStore.items.addAll(tabItems)
                }
                itemStore.refreshData()
                callback?.onLoaded(true, tabItems, editorImage.image.size)
            } else {
                // An empty or missing response still reports success, with no items and a count of
                // 0.
                callback?.onLoaded(true, null, 0)
            }
        }
    }

    private fun appendDraftItem(item: SpaceItem, editorImageItem: ArrayList<EditorImageItem>) {
        val editor = EditorImageItem()
        editor.offset = item.offset ?: 0L
        editor.targetUrl = item.content?.detailUrl
        editor.scene = item.content?.extra?.scene
        editor.isPrivate = true
        editor.recordId = item.content?.recordId
        editor.id = editor.hashCode()
        editor.fid = item.content?.fid
        editor.thumbnail = item.content?.previewPngUrl
        editorImageItem.add(editor)
    }
}
