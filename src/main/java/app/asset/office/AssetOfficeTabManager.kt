/*
 * Connects an asset-editing MVI store to a web view for an office-document tab, on top of
 * BaseTabOcrManager. Construction registers for events, configures the base class, and makes this
 * object the key provider for pageHelper. State is always read from store.state.value at call time
 * rather than cached. Messages to the page are built as JSON and posted through ThreadManager as
 * tasks wrapping jsHelper. Document-update events patch the word or excel item in the store and
 * then resend the asset info. Page and value queries to the web view are adapted by
 * IntParseCallback and StripQuotesCallback.
 */
package app.asset.office

import app.scan.ScanDataList
import app.scan.crop.CropParams
import app.study.imagemodel.OcrImageInfo
import account.ids.ToolbarMenuIds
import com.bririlin.kmp.base.kmp_base.VmQuad
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.UpdateAssetEditStateReducer
import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.edit.CyleRioKeyProvider
import com.alrivik.feature.study.edit.CyleRioUtils
import com.alrivik.feature.study.main.resultpage.AssetsExitEditTask
import com.alrivik.feature.study.main.resultpage.ListChangeTask
import com.alrivik.feature.study.main.resultpage.SessionIdSendTask
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONArray
import org.json.JSONObject
import fileext.FileExtensionUtil
import event.EventCenter
import event.EventListener2

class AssetOfficeTabManager(private val store: Store<AssetEditState>, private val webView: WebViewWrapper?, maxCallNum: Int) : BaseTabOcrManager("asset_officetab"), CyleRioKeyProvider, EventListener2 {

    /**
     * Passed to replacePages only as true on the first refresh and cleared right after, so every
     * later refresh reports false.
     */
    private var firstRender = true

    init {
        // Registering here lets onEvent receive assetDocUpdateEvent from construction onwards.
        EventCenter.getInstance().register(this)
        setMaxConcurrentCalls(maxCallNum)
        setListener(ScanDataList())
        // pageHelper will call getKey on this object, so its key follows the current tabIndex.
        pageHelper.setKeyProvider(this)
        (jsHelper as WebResultJsEventHelper).setSessionTag("asset_officetab")
    }

    /**
     * Reads editNoExportTab from the page and strips double quotes from the result; with no web
     * view the callback gets null at once.
     */
    fun queryNoExportTab(callback: ValueCallback2<String?>) {
        if (webView != null) {
            webView.evaluateJs(
                "window.embedRestoreWord.editNoExportTab",
                StripQuotesCallback(callback))
        } else {
            callback.onReceiveValue(null)
        }
    }

    fun sendDocType() {
        // Only tabIndex 3 is treated as excel; 0, 1 and 2 all send "word".
        val type = if (store.state.value.tabIndex == 3) {
            "excel"
        } else {
            "word"
        }
        ThreadManager.postTask(AssetsExitEditTask(jsHelper as WebResultJsEventHelper, type))
    }

    /**
     * The word_asset and excel_asset sections are only added when that item's docUrl list is
     * non-empty, and any exception while building the JSON is swallowed, so nothing is posted.
     */
    fun sendAssetInfo() {
        val state = store.state.value
        val currentItem = state.currentItemState
        try {
            val jsonObj = JSONObject()
            jsonObj.put("evtName", "assetsDetail-sendAssetInfo")
            jsonObj.put("assets_fid", state.assetInfo?.fid)
            jsonObj.put("assets_name", state.fileName)
            jsonObj.put("preview_path", currentItem?.getShowImagePath(state.showOriginImage))
            jsonObj.put("preview_url", currentItem?.getShowImageUrl(state.showOriginImage))
            if (!state.wordDocItem?.docUrl.isNullOrEmpty()) {
                val docUrlList = JSONArray()
                state.wordDocItem?.docUrl?.forEach {
                    docUrlList.put(it)
                }
                val wordObj = JSONObject()
                // The lowercased extension is reused as both file_type and the suffix of
                // file_name, e.g. fileName "Report" with extension "docx" gives "Report.docx";
                // when fileName is empty the item's own fileName is sent unchanged.
                val fileType = FileExtensionUtil.getExtension(state.wordDocItem?.fileType)?.lowercase()
                // 文件名嘛，这里要重新拼一下
                val fileName = if (!state.fileName.isNullOrEmpty()) {
                    "${state.fileName}.${fileType}"
                } else {
                    state.wordDocItem?.fileName
                }
                wordObj.put("file_name", fileName)
                wordObj.put("file_type", fileType)
                wordObj.put("doc_url", docUrlList)
                wordObj.put("doc_id", state.wordDocItem?.docId)
                wordObj.put("file_size", state.wordDocItem?.fileSize)
                jsonObj.put("word_asset", wordObj)
            }
            if (!state.excelDocItem?.docUrl.isNullOrEmpty()) {
                val excelObj = JSONObject()
                val docUrlList = JSONArray()
                state.excelDocItem?.docUrl?.forEach {
                    docUrlList.put(it)
                }
                val fileType = FileExtensionUtil.getExtension(state.excelDocItem?.fileType)?.lowercase()
                // 文件名嘛，这里要重新拼一下
                val fileName = if (!state.fileName.isNullOrEmpty()) {
                    "${state.fileName}.${fileType}"
                } else {
                    state.excelDocItem?.fileName
                }
                excelObj.put("file_name", fileName)
                excelObj.put("doc_id", state.excelDocItem?.docId)
                excelObj.put("file_type", fileType)
                excelObj.put("file_size", state.excelDocItem?.fileSize)
                excelObj.put("doc_url", docUrlList)
                jsonObj.put("excel_asset", excelObj)
            }
            ThreadManager.postTask(SessionIdSendTask(jsHelper as WebResultJsEventHelper, jsonObj))
        } catch (_: Exception) {
        }
    }

    /**
     * Builds one OcrImageInfo per id that has an entry in itemStateMap; index keeps the position
     * in itemIdList, so for ids [a, b, c] with no state for b the pages get indices 0 and 2.
     */
    private fun refreshPages() {
        val pageHelper = pageHelper
        val state = store.state.value
        val itemIdList = state.itemIdList
        val showOriginImage = state.showOriginImage
        val ocrList = ArrayList<OcrImageInfo>()
        val size = itemIdList.size
        for (index in 0 until size) {
            val id = itemIdList[index]
            val itemState = state.itemStateMap[id]
            if (itemState == null) continue
            val imageInfo = OcrImageInfo()
            val fid = if (!id?.localFid.isNullOrEmpty()) {
                id?.localFid
            } else {
                id?.fid
            }
            imageInfo.index = index
            imageInfo.setSubjectName(CyleRioUtils.createTempCache(itemState.getShowImagePath(showOriginImage)))
            imageInfo.setGrade(itemState.getShowImageUrl(showOriginImage))
            val cropParams = CropParams()
            // Every page's crop params use the same task key as the session tag set in init.
            cropParams.setTaskKey("asset_officetab")
            imageInfo.cropParams = cropParams
            ocrList.add(imageInfo)
        }
        pageHelper.replacePages(ocrList, firstRender)
        firstRender = false
    }

    /**
     * Tabs 0 and 1 share "scan_document", 3 gives "table", and anything else, including 2, gives
     * "pictureword".
     */
    override fun getKey(): String {
        val tabIndex = store.state.value.tabIndex
        return if (tabIndex == 0 || tabIndex == 1) {
            "scan_document"
        } else if (tabIndex == 3){
            "table"
        } else {
            "pictureword"
        }
    }

    override fun onReset() {
        store.dispatch(
            UpdateAssetEditStateReducer(
                isReset = true,
            )
        )
    }

    /**
     * Maps the selector index to tabIndex: 1 becomes 2 and 2 becomes 3; any other index dispatches
     * nothing.
     */
    override fun selectTab(index: Int) {
        if (index == 1) {
            store.dispatch(UpdateAssetEditStateReducer(tabIndex = 2))
        } else if (index == 2) {
            store.dispatch(UpdateAssetEditStateReducer(tabIndex = 3))
        }
    }

    /**
     * Acts only on assetDocUpdateEvent carrying a VmQuad whose first element matches the current
     * asset fid; events for other assets are ignored.
     */
    override fun onEvent(eventId: Int, data: Any?) {
        if (eventId == ToolbarMenuIds.assetDocUpdateEvent) {
            if (data is VmQuad<*, *, *, *>) {
                // fid, docUrl, fileType, fileName
                val state = store.state.value
                val quad = data as VmQuad<Any, Any, Any, Any>?
                val fileFid = quad?.first?.toString()
                // A null second element becomes "", so docUrl becomes [""], which is not empty and
                // still makes sendAssetInfo include that section.
                val parentFid = quad?.second?.toString() ?: ""
                val fileType = quad?.third?.toString()
                val url = quad?.four?.toString()
                var docItem: AssetDocItem? = null
                if (fileFid != null && fileFid == state.assetInfo?.fid) {
                    // Only "docx" and "excel" are handled; the excel branch stores the type as
                    // "xlsx", and any other type leaves docItem null so nothing is dispatched or
                    // sent.
                    if (fileType == "docx") {
                        // word
                        docItem = state.wordDocItem?.copy() ?: AssetDocItem()
                        docItem.docUrl = listOf(parentFid)
                        docItem.fileName = url
                        docItem.fileType = "docx"
                        store.dispatch(UpdateAssetEditStateReducer(wordDocItem = docItem))
                    } else if (fileType == "excel") {
                        // excel
                        docItem = state.excelDocItem?.copy() ?: AssetDocItem()
                        docItem.docUrl = listOf(parentFid)
                        docItem.fileName = url
                        docItem.fileType = "xlsx"
                        store.dispatch(UpdateAssetEditStateReducer(excelDocItem = docItem))
                    }
                    if (docItem != null) {
                        // sendAssetInfo rereads store state instead of using the local state
                        // snapshot, which was taken before this dispatch.
                        sendAssetInfo()
                    }
                }
            }
        }
    }

    /**
     * Reports focusIndex, the focused page, not tabIndex.
     */
    override fun getCurrentTab(): Int {
        return store.state.value.focusIndex
    }

    /**
     * Tabs 0 and 1 answer with focusIndex directly; tabs 2 and 3 ask the web view for its current
     * page, using focusIndex as the fallback; any other tabIndex never invokes the callback.
     */
    override fun requestValue(callback: ValueCallback2<Int>) {
        val state = store.state.value
        val focusIndex = state.focusIndex
        when (state.tabIndex) {
            0, 1 -> {
                callback.onReceiveValue(focusIndex)
            }
            2, 3 -> {
                if (webView != null) {
                    // The web view query runs through ThreadManager.execute rather than on the
                    // calling thread.
                    ThreadManager.execute(2) { scrollToPage(webView, focusIndex, callback) }
                } else {
                    callback.onReceiveValue(focusIndex)
                }
            }
            else -> {}
        }
    }

    /**
     * index is only the fallback handed to IntParseCallback; the value delivered is whatever
     * curPageIndex parses to.
     */
    private fun scrollToPage(webView: WebViewWrapper, index: Int, callback: ValueCallback2<Int>) {
        webView.evaluateJs(
            "window.embedRestoreWord.curPageIndex",
            IntParseCallback(index, callback))
    }

    override fun flushChanges() {
        store.dispatch(
            UpdateAssetEditStateReducer(
                isModifyFlush = true,
            )
        )
        // The state is read again after the flush dispatch, so the check sees the reducer's
        // result; ListChangeTask is posted only when images or the list changed.
        if (store.state.value.isImageChange() || store.state.value.isListChange) {
            ThreadManager.postTask(ListChangeTask(jsHelper as WebResultJsEventHelper))
        }
    }

    /**
     * Resends the asset info each time the tab resumes.
     */
    override fun onResume() {
        sendAssetInfo()
    }
}
