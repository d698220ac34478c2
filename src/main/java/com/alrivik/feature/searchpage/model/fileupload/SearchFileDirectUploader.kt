/*
 * Tracks one batch of search file items. upload hands items that have a downloadUrl to
 * aiFileUploader and queues the rest until a batch id exists. startBatchInit requests that id on
 * an IO coroutine and posts the response to mainHandler; onInitBatchSucceeded then stores it and
 * re-uploads the queue. buildSearchParams turns the items into a SearchImgHolder using resourceMap
 * and imageBase64Data. deleteFile and cancelAll2 drop items from the local lists and maps, ask the
 * server to cancel known resources, and deleteFile records the deleted index in deleteIndexes2,
 * which each built SearchImg carries.
 */
package com.alrivik.feature.searchpage.model.fileupload

import android.text.TextUtils
import app.velvavio.SearchFileItem
import ai.search.AiOssResultHolder
import ai.search.SearchImgHolder
import com.alrivik.feature.searchpage.cms.FileUploadConfig
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResource
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResp
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileRespData
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileUploadApi
import com.alrivik.feature.webwindow.data.SearchImg
import file.detect.FileUtil2
import app.util5.Md5Utils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers

class SearchFileDirectUploader(config: FileUploadConfig, business: String, scene: String, parentBatchId: String) :
    SearchFileUploader(config, business, scene, parentBatchId){

    init {
        SearchFileLogger.log("", "SearchFileDirectUploader")
    }

    /**
     * String forms of the indexes of deleted items; each SearchImg from buildSearchParams gets
     * this list, and cancelAll2 does not clear it.
     */
    private val deleteIndexes2: MutableList<String> = ArrayList<String>()

    /**
     * Items without a downloadUrl that arrived before a batch id existed; each holds its listener
     * in uploadTask until onInitBatchSucceeded uploads and empties them.
     */
    private val pendingItems: MutableList<SearchFileItem> = ArrayList<SearchFileItem>()
    private val failedItems: MutableList<SearchFileItem?> = ArrayList<SearchFileItem?>()
    private val waitingItems: MutableList<SearchFileItem?> = ArrayList<SearchFileItem?>()

    /**
     * Server resource per item, in insertion order. While non-empty, hasUploadedFiles returns
     * true; deleteFile cancels one item's resource, cancelAll2 cancels all, and a batch init
     * started from upload or deleteFile clears it.
     */
    private val resourceMap: MutableMap<SearchFileItem?, SearchFileResource?> =
        LinkedHashMap<SearchFileItem?, SearchFileResource?>()


    /**
     * A response with no data returns with nothing changed, and an empty batchId leaves batchReady
     * false. Queued items go back through upload with the first one's listener, which upload
     * stored in every queued item; the queue is emptied only afterwards.
     */
    override fun onInitBatchSucceeded(resp: SearchFileResp) {
        var data: SearchFileRespData = resp.data ?: return
        batchId = data.batchId
        batchReady = batchId.length > 0
        // Items queued while the batch id was being requested are uploaded now
        if (pendingItems.size > 0) {
            var listener: SearchFileUploadListener? = pendingItems[0]!!.uploadTask
            upload(pendingItems, listener!!)
            pendingItems.clear()
        }
    }

    /**
     * When the first item has a downloadUrl, the SearchImg holds only the batch id and delete
     * indexes, and results come from mapResponsesToItems. Otherwise thumbnails, resource ids and
     * the first non-empty base64 image are gathered. Example: items a and b, where only a has a
     * resource and only b has base64 "X", give one thumbnail, one resource id and imageBase64 "X".
     * An empty list takes the second path and yields empty lists and an empty image string.
     */
    override fun buildSearchParams(fileItems: List<SearchFileItem>): SearchImgHolder? {
        var firstFileItem: SearchFileItem? = fileItems.firstOrNull()
        if (!TextUtils.isEmpty(firstFileItem?.downloadUrl)) {
            var searchImgHolder = SearchImgHolder()
            var searchImg = SearchImg()
            searchImg.mBatchId = batchId
            searchImg.mDeleteIndex = deleteIndexes2
            searchImgHolder.setSearchImg(searchImg)
            var aiOssResultHolder = AiOssResultHolder()
            aiOssResultHolder.setResults(mapResponsesToItems(fileItems))
            searchImgHolder.setResult(aiOssResultHolder)
            return searchImgHolder
        }

        val thumbnails: MutableList<String> = ArrayList<String>()
        val resourceIds: MutableList<String> = ArrayList<String>()

        var imageBase64 = ""

        var item: SearchFileItem
        var iterator = fileItems.iterator()
        while (iterator.hasNext()) {
            item = iterator.next()
            val resource = resourceMap[item]
            if (resource != null) {
                // Thumbnail and resource id are added together so their positions stay aligned; a
                // missing accessUrl becomes an empty string.
                thumbnails.add(resource.accessUrl ?: "")
                resourceIds.add(resource.resourceId)
            }
            var tmpImgBase64 = imageBase64Data.get(item.filePath)
            if(tmpImgBase64 == null) tmpImgBase64 = ""
            if (!TextUtils.isEmpty(tmpImgBase64) && TextUtils.isEmpty(imageBase64)) {
                imageBase64 = tmpImgBase64
            }
        }

        val searchImgHolder = SearchImgHolder()
        val searchImg = SearchImg()
        searchImg.mBatchId = batchId
        searchImg.mThumbnail = thumbnails
        searchImg.mResourceId = resourceIds
        searchImg.mDeleteIndex = deleteIndexes2
        searchImg.imageBase64 = imageBase64
        searchImgHolder.setSearchImg(searchImg)

        return searchImgHolder
    }

    /**
     * Items with a downloadUrl go straight to aiFileUploader. The rest are queued with the
     * listener while a batch init starts if no batch id exists; once a batch is ready they are
     * passed to createUploadInfos.
     */
    override fun upload(fileItems: List<SearchFileItem>, listener: SearchFileUploadListener, updateHistory: Boolean) {
        val newFileItems: MutableList<SearchFileItem> = ArrayList<SearchFileItem>()
        for (fileItem in fileItems) {
            if (fileItem == null || TextUtils.isEmpty(fileItem.downloadUrl)) {
                listener.onProgress(fileItem, 0)
                newFileItems.add(fileItem)
                continue
            }

            // True only for downloadUrl "ai_writer" with fileSize above largeFileThreshold; any
            // other type stays false whatever its size.
            val singleFileSizeExceeded = (fileItem.downloadUrl == "ai_writer" && fileItem.fileSize > largeFileThreshold)
            // The last argument is true when updateHistory is set, otherwise only for items whose
            // sourceTag is "cloud_drive".
            if(updateHistory) {
                val type = fileItem.downloadUrl
                val sourceName = fileItem.previewUrl

                aiFileUploader.upload(type, sourceName, fileItem, singleFileSizeExceeded, 0, listener, updateHistory)
            } else {
                val type = fileItem.downloadUrl
                val sourceName = fileItem.previewUrl
                aiFileUploader.upload(type, sourceName, fileItem, singleFileSizeExceeded, 0, listener, fileItem.sourceTag =="cloud_drive")
            }
        }

        if (!batchReady) {
            for (newFileItem in newFileItems) {
                newFileItem!!.uploadTask = listener
                pendingItems.add(newFileItem)
            }

            if (!batchReady) {
                startBatchInit()
                // Resetting fileIndex to 1 and clearing resourceMap makes the coming batch number
                // its files from 1 again.
                fileIndex = 1
                resourceMap.clear()
            }
            return
        }

        val uploadDataItems = createUploadInfos(newFileItems)
        if (uploadDataItems.isEmpty()) {
            return
        }
    }

    /**
     * Removes the item from each local list, asks the server on an IO coroutine to cancel its
     * resource if one is known, and posts the response to mainHandler in a
     * SearchFileUploadResultTask.
     */
    override fun deleteFile(fileItem: SearchFileItem, listener: SearchFileUploadListener?) {
        pendingItems.remove(fileItem)
        failedItems.remove(fileItem)
        waitingItems.remove(fileItem)

        val resource = resourceMap[fileItem]
        if (resource != null) {
            CoroutineScope(AppDispatchers.IO).launch {
                    val resp = SearchFileUploadApi.cancelUpload(
                        batchId, mutableListOf(resource), false, business, scene
                    )

                    mainHandler.post(SearchFileUploadResultTask(resp, this@SearchFileDirectUploader, fileItem, listener))
                }
        }

        val fileInfo = uploadInfoMap.get(fileItem)
        // This records the string form of the index. If the item has no upload info, nothing is
        // recorded.
        if (fileInfo != null) {
            val deleteIndex = fileInfo.index.toString()

            deleteIndexes2.add(deleteIndex)
        }

        uploadedFileItems.remove(fileItem)

        if (!batchReady) {
            startBatchInit()
            fileIndex = 1
            resourceMap.clear()
        }
    }

    override fun cancelAll2() {
        // The resources are copied out before launching, so the cancel request still gets them
        // although resourceMap is cleared right after; batchId and fileIndex are left as they are.
        val resources = resourceMap.values.filterNotNull()

        CoroutineScope(AppDispatchers.IO).launch {
            SearchFileUploadApi.cancelUpload(batchId, resources, false, business, scene)
        }

        pendingItems.clear()
        failedItems.clear()
        waitingItems.clear()
        resourceMap.clear()
        uploadInfoMap.clear()
        uploadedFileItems.clear()
        imageBase64Data.clear()
    }

    /**
     * A reused item keeps its stored info but takes the next index: with fileIndex 3, an info
     * built earlier with index 1 gets index 3 and fileIndex becomes 4. A new item is read from
     * disk for name, size, MD5 and a SHA-256 digest, gets its base64 image generated, and starts
     * with an empty split list; a null name or digest throws NullPointerException.
     */
    override fun buildUploadInfo(fileItem: SearchFileItem): UploadInfo {
        val existingInfo = uploadInfoMap[fileItem]
        if (existingInfo != null) {
            val originalIndex = fileIndex
            fileIndex = originalIndex + 1
            existingInfo.index = originalIndex
            return existingInfo
        }

        val file = File(fileItem.filePath)
        val name = FileUtil2.getBaseName(file)
        val size = file.length()
        val md5 = Md5Utils.fileMd5Hex(file)
        val sha256: String? = Md5Utils.digestFile(file, 0, -1, "SHA-256")

        generateImageBase64(fileItem)

        val index = fileIndex
        val splitList: MutableList<SplitPart> = ArrayList<SplitPart>()

        val uploadInfo = UploadInfo(fileItem, index, name!!, md5!!, sha256!!, size, splitList)
        fileIndex = fileIndex + 1

        return uploadInfo
    }

    /**
     * Skips when a request is in flight or a batch id exists, so repeated calls from upload and
     * deleteFile send one request. The response is posted to mainHandler in a
     * SearchFileRespDispatchTask; isRequesting is not reset here.
     */
    override fun startBatchInit() {
        if (isRequesting || batchId.length > 0) {
            return
        }

        isRequesting = true
        CoroutineScope(AppDispatchers.IO).launch {
                val resp = requestBatchId()
                mainHandler.post(SearchFileRespDispatchTask(this@SearchFileDirectUploader, resp))
            }
    }

    override fun hasUploadedFiles(): Boolean {
        return !resourceMap.isEmpty()
    }

    companion object {
        /** The uploader's item-to-resource map; the result task drops a finished item from it. */
        @JvmStatic
        fun getResourceMap(uploader: SearchFileDirectUploader): MutableMap<SearchFileItem?, SearchFileResource?> =
            uploader.resourceMap
    }
}
