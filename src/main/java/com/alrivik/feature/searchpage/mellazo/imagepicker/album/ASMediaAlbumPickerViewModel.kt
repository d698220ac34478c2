/*
 * Turns pages of the user's AI studio space list into FileData entries for a picker and hands them
 * to a MediaLoadCallback. refreshData fetches the first page and loadMore fetches from an offset.
 * Each runs in a Default-dispatcher coroutine whose uncaught exceptions go to the two reporters,
 * and each passes its response to handleResponse. handleResponse walks every SpaceItem, drops some
 * scenes in image-only mode, and calls buildImageFile, buildVideoFile and addImageFiles, which all
 * append to one shared list before the callback fires on the coroutine's thread. registerListener
 * is separate: it only forwards a callback to the local media loader.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import cms.CmsUtil
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.http.data.TextToImgResultImage
import com.bririlin.kmp_ai_studio.http.data.TextToImgResultVideo
import com.alrivik.feature.filepicker.model.FileData
import com.alrivik.feature.searchpage.mellazo.imagepicker.MediaLoadCallback
import media.album.MediaAlbumLoader as MediaLoader
import org.json.JSONObject
import picker.PickerRequest
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import app.config2.ServiceLazyHolder
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor listener receives space-list results, the PickerRequest decides image-only
 * filtering, and the context builds the media loader.
 */
class ASMediaAlbumPickerViewModel(
    listener: MediaLoadCallback, mPicSelectParams: PickerRequest, context: Context
) {

    /**
     * Every onMediaLoaded call from handleResponse goes here; registerListener does not replace
     * it.
     */
    private var listener: MediaLoadCallback = listener
    /**
     * Every launch uses this context, so a failing getSpaceList call is reported instead of
     * crashing. handleResponse is then never reached, and the listener hears nothing for that
     * request.
     */
    private val scope = CoroutineScope(
        Dispatchers.Default + ExceptionHandler()
    )
    /**
     * Used only by registerListener.
     */
    private var mediaLoader = MediaLoader(context)
    private val selectParams: PickerRequest = mPicSelectParams
    private val context: Context = context

    /**
     * Because it is keyed by CoroutineExceptionHandler, adding it to the scope's context makes it
     * the handler for uncaught failures in coroutines launched from that scope.
     */
    private class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ThrowableReporter.onThrowable(exception)
            ErrorReporter.onMessageError(exception.message, exception)
        }
    }

    /**
     * The callback fires even for a null response: no files, isEmpty true, hasNoData false,
     * lastOffset -1.
     */
    private fun handleResponse(response: SpaceListResponse?) {
        val files = ArrayList<FileData>()
        if (!response?.data?.list.isNullOrEmpty() && response != null) {
            val spaceItemList = response.data?.list
            if (spaceItemList != null) {
                for (spaceItem in spaceItemList) {
                    // Any exception while building one item is reported, and that item is skipped;
                    // entries it already appended to files are removed again.
                    val sizeBefore = files.size
                    try {
                        // The scene list comes from CMS config split on ';', so the default skips
                        // three scenes. A skipped item also bypasses the taskStatus branch below.
                        // An item with a null scene is kept, because contains(null) finds nothing.
                        if (selectParams.isOnlyPickImage()) {
                            val unableList = CmsUtil.getConfig(
                                "cms_ai_ugc_only_pick_img_scene",
                                "txt_image_to_special_effects;pag_video_image;txt_image_to_video"
                            )!!.split(";")
                            //过滤 空间文字转图中特殊的场景
                            if (unableList.contains(spaceItem.content?.extra?.scene)) {
                                continue
                            }
                        }
                        // A null content gives false, so result entries are built only for items
                        // whose content exists and has status 1.
                        val hasStudyPreviewImage = spaceItem.content?.status == 1

                        if (hasStudyPreviewImage) {
                            // Since status 1 implies non-null content, srcUrl is always the
                            // encoded content JSON here. It reaches the builders through their
                            // pagInfo parameter.
                            var srcUrl: String = ""
                            if (spaceItem.content != null) {
                                srcUrl = ServiceLazyHolder.getPrimaryStore()
                                    .encodeToString(SpaceItemContent.serializer(), spaceItem.content!!)
                            }
                            val query: String? = spaceItem.content?.extra?.query
                            val pagInfo: String? = spaceItem.content?.extra?.scene
                            // Outside the pag-video and effects scenes, every result image and
                            // video becomes its own entry. For example, two images and one video
                            // yield three entries. hasRefImages is true only when
                            // params.attachments is non-empty.
                            if (("pag_video_image" != pagInfo) && ("txt_image_to_special_effects" != spaceItem.content?.extra?.scene)) {
                                spaceItem.content?.extra?.resultImages
                                    ?.forEach { i: TextToImgResultImage? ->
                                        buildImageFile(
                                            spaceItem,
                                            i,
                                            query,
                                            srcUrl,
                                            files
                                        ).setHasRefImages(!spaceItem.content?.extra?.params
                                            ?.attachments.isNullOrEmpty())
                                    }
                                spaceItem.content?.extra?.resultVideos
                                    ?.forEach { i: TextToImgResultVideo? ->
                                        buildVideoFile(
                                            spaceItem,
                                            i,
                                            query,
                                            srcUrl,
                                            files
                                        ).setHasRefImages(!spaceItem.content?.extra?.params
                                            ?.attachments.isNullOrEmpty())
                                    }
                            } else {
                                // pag 视频与特效场景只取第一个结果，优先视频
                                val data: FileData?
                                if (!spaceItem.content?.extra?.resultVideos.isNullOrEmpty()) {
                                    data = buildVideoFile(
                                        spaceItem,
                                        spaceItem.content?.extra?.resultVideos?.get(0),
                                        query,
                                        srcUrl,
                                        files
                                    )
                                } else if (!spaceItem.content?.extra?.resultImages.isNullOrEmpty()) {
                                    data = buildImageFile(
                                        spaceItem,
                                        spaceItem.content?.extra?.resultImages?.get(0),
                                        query,
                                        srcUrl,
                                        files
                                    )
                                } else {
                                    data = null
                                }
                                // In this branch hasRefImages is set true regardless of
                                // attachments. When both result lists are empty, nothing is
                                // appended.
                                if (data != null) {
                                    data.setHasRefImages(true)
                                }
                            }
                        }

                        // This check is independent of status. One item can therefore contribute
                        // both result entries and addImageFiles entries, and the same item fills
                        // both parameters.
                        if (spaceItem.content?.taskStatus == 1) {
                            addImageFiles(spaceItem, spaceItem, files)
                        }
                    } catch (e: Throwable) {
                        // Trimming back to sizeBefore keeps entries from earlier items intact.
                        while (files.size > sizeBefore) {
                            files.removeAt(files.size - 1)
                        }
                        ThrowableReporter.onThrowable(e)
                        ErrorReporter.onMessageError(e.message, e)
                    }
                }
            }
        }

        // isEmpty means data or list is missing. hasNoData is true only for a present but empty
        // list. For example, list [] gives isEmpty false, hasNoData true and lastOffset -1.
        val isEmpty = response?.data == null || response.data?.list == null
        val hasNoData = response?.data?.list?.isEmpty() == true
        val hasSrcUrl = !response?.data?.list.isNullOrEmpty()
        val lastIndex = (response?.data?.list?.size ?: 0) - 1
        // The offset comes from the last raw item, not the last built entry. So it is still set
        // when every item was filtered out, and it falls back to -1 when that item has no offset.
        val lastOffset = if (hasSrcUrl && lastIndex >= 0)
            response?.data?.list?.get(lastIndex)?.offset ?: -1L
        else
            -1L
        listener.onMediaLoaded(
            files,
            lastOffset,
            hasNoData,
            isEmpty
        )
    }

    /**
     * Always appends one entry whose path is detailUrl, even when that is null. If spaceItem has
     * no detailUrl, each url adds its own entry, so three urls give four entries. Otherwise no
     * entries are added, and the last non-empty url becomes the first entry's thumbnail.
     */
    private fun addImageFiles(
        spaceItem: SpaceItem,
        itemWithUrls: SpaceItem,
        files: ArrayList<FileData>
    ) {
        val thumb =
            FileData()

        thumb.setOffset(spaceItem.offset ?: 0L)
        thumb.setFullPath(itemWithUrls.content?.detailUrl)
        thumb.setType("image")
        thumb.setScene(spaceItem.content?.extra?.scene)
        thumb.setPrivate(true)
        thumb.setRecordId(spaceItem.content?.recordId)
        thumb.setId(thumb.hashCode())
        files.add(thumb)

        val urls = itemWithUrls.content?.urls
        if (urls != null) {
            for (su in urls) {
                // 没有 detailUrl 时，每个 url 单独作为一项
                if (TextUtils.isEmpty(spaceItem.content?.detailUrl)) {
                    val colorImageData =
                        FileData()
                    colorImageData.setOffset(spaceItem.offset ?: 0L)
                    colorImageData.setFullPath(su.url)
                    colorImageData.setType("image")
                    colorImageData.setScene(spaceItem.content?.extra?.scene)
                    colorImageData.setPrivate(true)
                    colorImageData.setRecordId(spaceItem.content?.recordId)
                    colorImageData.setId(colorImageData.hashCode())
                    files.add(colorImageData)
                } else {
                    // url 作为缩略图
                    if (!TextUtils.isEmpty(su.url)) {
                        // 允许被后面的 url 覆盖
                        thumb.setThumbnail(su.url)
                    }
                }
            }
        }
    }

    /**
     * Prefers cdnUrl and falls back to url when it is null or empty. The template id comes from
     * extra.templateId, or from params.templateId when that is empty. The entry is appended and
     * returned so the caller can set hasRefImages.
     */
    private fun buildImageFile(
        spaceItem: SpaceItem?,
        image: TextToImgResultImage?,
        query: String?,
        pagInfo: String?,
        files: ArrayList<FileData>
    ): FileData {
        val imageData =
            FileData()
        imageData.setOffset(spaceItem?.offset ?: 0L)
        imageData.setFullPath(if (TextUtils.isEmpty(image?.cdnUrl)) image?.url else image?.cdnUrl)
        imageData.setType("image")
        imageData.setQuery(query)
        imageData.setResourceId(image?.materialId)
        imageData.setTemplateId(if (TextUtils.isEmpty(spaceItem?.content?.extra?.templateId)) spaceItem?.content
            ?.extra?.params?.templateId else spaceItem?.content
            ?.extra?.templateId)
        imageData.setScene(spaceItem?.content?.extra?.scene)
        imageData.setPagInfo(pagInfo)
        imageData.setRecordId(spaceItem?.content?.recordId)
        imageData.setId(imageData.hashCode())
        files.add(imageData)
        return imageData
    }

    /**
     * Path and template rules match buildImageFile. The thumbnail uses the Elvis operator instead,
     * so an empty cover cdnUrl is kept rather than falling back to url.
     */
    private fun buildVideoFile(
        spaceItem: SpaceItem?,
        video: TextToImgResultVideo?,
        query: String?,
        pagInfo: String?,
        files: ArrayList<FileData>
    ): FileData {
        val videoData =
            FileData()
        videoData.setType("video")
        videoData.setOffset(spaceItem?.offset ?: 0L)
        videoData.setFullPath(if (TextUtils.isEmpty(video?.cdnUrl)) video?.url else video?.cdnUrl)
        videoData.setThumbnail(video?.cover?.cdnUrl ?: video?.cover?.url)
        videoData.setResourceId(video?.materialId)
        videoData.setQuery(query)
        videoData.setTemplateId(if (TextUtils.isEmpty(spaceItem?.content?.extra?.templateId)) spaceItem?.content
            ?.extra?.params?.templateId else spaceItem?.content
            ?.extra?.templateId)
        // 模板 id 为空时，从 params.context 的 JSON 中读取 template_id
        if (videoData.getTemplateId() == null || videoData.getTemplateId().isEmpty()) {
            val local: String? = spaceItem?.content?.extra?.params
                ?.context
            if (local != null && local.isNotEmpty()) {
                // HTML decoding turns entities such as &quot; back into JSON quotation marks
                // before parsing. FROM_HTML_MODE_LEGACY is passed only where the two-argument
                // overload exists.
                val text: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                    local,
                    Html.FROM_HTML_MODE_LEGACY
                ).toString() else Html.fromHtml(local).toString()
                if (!text.isEmpty()) {
                    // optString yields "" for a missing key. Malformed JSON throws, and
                    // handleResponse then rolls back this item's entries.
                    val value: String = JSONObject(text).optString("template_id")
                    videoData.setTemplateId(value)
                }
            }
        }
        videoData.setScene(spaceItem?.content?.extra?.scene)
        videoData.setRecordId(spaceItem?.content?.recordId)
        videoData.setPagInfo(pagInfo)
        videoData.setId(videoData.hashCode())
        files.add(videoData)
        return videoData
    }

    /**
     * Requests a page of 20 items of all types after the given offset, with extras, limited to the
     * scenes from CMS config or the default list. Overlapping calls run in separate coroutines, so
     * their callbacks can arrive in any order.
     */
    fun loadMore(offset: Long) {
        scope.launch {
            val response: SpaceListResponse =
                AIStudioDataAPI.getSpaceList(
                    "ALL",
                    offset,
                    20,
                    needExtra = true,
                    includeScenes = CmsUtil.getConfig(
                        "aistudio_include_scenes_req",
                        "txt_to_image,erase,lossless_resize,txt_image_to_video,pag_video_image,txt_image_to_special_effects"
                    )
                )
            handleResponse(response)
        }
    }

    /**
     * The given callback goes only to the media loader; space-list results still go to the
     * constructor listener.
     */
    fun registerListener(listener: MediaLoadCallback) {
        mediaLoader.loadMediaFiles(listener)
    }

    /**
     * Same request as loadMore but without an offset, so the API's default start is used.
     */
    fun refreshData() {
        // 使用 Kotlin 协程的 launch 发起异步任务
        scope.launch {
            val response: SpaceListResponse =
                AIStudioDataAPI.getSpaceList(
                    "ALL",
                    size = 20,
                    needExtra = true,
                    includeScenes = CmsUtil.getConfig(
                        "aistudio_include_scenes_req",
                        "txt_to_image,erase,lossless_resize,txt_image_to_video,pag_video_image,txt_image_to_special_effects"
                    )
                )
            handleResponse(response)
        }
    }
}
