package com.talvovex.publish

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.study.action.EditorCallback
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.PublishNoteResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talvovex.publish.act.ASPublishActEntryView
import com.talvovex.publish.data.AIStudioPublishData
import com.talvovex.publish.upload.AIStudioFileUploadTools
import com.talvovex.publish.utils.UploadQueue
import app.aistudio.model.AIStudioImageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import message.EventDispatcher
import message.MessageIds
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume

/**
 * The AI-studio publish page: title and content fields, the media being published (an image strip,
 * or a video/PAG cover), the activity entry and the publish button. The media and route data live in
 * the view model held by [lifecycle]; [windowEventListener] is the controller (close, re-pick,
 * creator role). The publish steps themselves are the extension coroutines of this package
 * (bindRealPublishEventCoroutine, sendPublishAction ...).
 */
class AIStudioPublishWindow(
    context: Context,
    val lifecycle: PublishViewModelWindow,
    var windowEventListener: EditorCallback?
) : AbsWindow(context) {

    /** Coroutines that touch views: dialogs, toasts, the publish request. */
    val uiScope: CoroutineScope = createDefaultScope()

    /** Scope the upload and export callbacks finish their work in (dialog, toasts). */
    val uploadScope: CoroutineScope = createDefaultScope()

    /** Background scope: file work (deleting the uploaded cover file), blocking downloads. */
    val uploadScope2: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** Uploads the local or private images of the image list to OSS, keyed by their url. */
    val uploadQueue: UploadQueue<AIOssCallbackResponse> = UploadQueue()

    private var role: String? = null
    private var hideCreationInfo = false

    var titleEdit: EditText? = null
    var contentEdit: EditText? = null
    var titleCounter: TextView? = null
    var publishButton: TextView? = null
    var coverLayout: FrameLayout? = null
    var coverImage: ImageView? = null
    var imageView: AsPublishMultipleImageView? = null
    var actEntryView: ASPublishActEntryView? = null
    private var creationInfoLayout: LinearLayout? = null
    private var commentToSourceBox: CheckBox? = null
    private var refImagePrivateBox: CheckBox? = null
    private var downloadEnableBox: CheckBox? = null

    /** The cover shown for a video or PAG work; the cover selector reads it. */
    var coverBitmap: Bitmap? = null

    /** True once the user has set a cover of their own (from the cover selector). */
    var coverUploaded: Boolean = false
    val isCoverUploaded: Boolean get() = coverUploaded
    var coverLocalPath: String? = null

    /** The uploaded cover's url, valid while [coverReady]. */
    var coverUrl: String = ""
    var coverReady: Boolean = false

    /** The thumbnail url the work came with (video thumb or PAG thumb). */
    var originalThumbUrl: String? = null

    val publishData: AIStudioPublishData?
        get() = lifecycle.viewModel.routeData.publishData

    init {
        setTransparent(false)
        setEnableSwipeGesture(false)
        buildViews()
        val knownRole = windowEventListener?.getCurrentRole()
        if (TextUtils.isEmpty(knownRole)) {
            uiScope.launch { initDataCoroutine { updateCoverState() } }
        } else {
            setRole(knownRole)
        }
        uploadQueue.setUploader { path -> uploadOss(path) }
    }

    private fun buildViews() {
        val ctx = context
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }

        val topBar = FrameLayout(ctx)
        val back = TextView(ctx).apply {
            text = "取消"
            setPadding(dp(16), dp(12), dp(16), dp(12))
            setOnClickListener { windowEventListener?.closeWindow() }
        }
        topBar.addView(back, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.START or Gravity.CENTER_VERTICAL))
        publishButton = TextView(ctx).apply {
            text = "发布"
            setPadding(dp(16), dp(12), dp(16), dp(12))
        }
        topBar.addView(publishButton, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.END or Gravity.CENTER_VERTICAL))
        root.addView(topBar, LinearLayout.LayoutParams(MATCH, WRAP))

        val scroll = ScrollView(ctx)
        val body = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), 0, dp(16), dp(16))
        }
        scroll.addView(body, FrameLayout.LayoutParams(MATCH, WRAP))
        root.addView(scroll, LinearLayout.LayoutParams(MATCH, 0, 1f))

        imageView = AsPublishMultipleImageView(ctx).apply {
            @Suppress("UNCHECKED_CAST")
            onSizeChange = PublishWindowIntCallback(this@AIStudioPublishWindow) as (Int) -> Unit
            onDataDel = { url -> removeImage(url) }
            visibility = View.GONE
        }
        body.addView(imageView, LinearLayout.LayoutParams(MATCH, WRAP))

        coverLayout = FrameLayout(ctx).apply {
            visibility = View.GONE
            setOnClickListener { EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_COVER_SELECTOR) }
        }
        coverImage = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        coverLayout?.addView(coverImage, FrameLayout.LayoutParams(MATCH, MATCH))
        body.addView(coverLayout, LinearLayout.LayoutParams(dp(100), dp(100)))

        val titleRow = FrameLayout(ctx)
        titleEdit = EditText(ctx).apply {
            hint = "添加标题"
            setSingleLine(true)
            addTextChangedListener(TitleCountWatcher(this@AIStudioPublishWindow))
            setOnTouchListener(PublishWindowDragTouchListener(this@AIStudioPublishWindow))
        }
        titleRow.addView(titleEdit, FrameLayout.LayoutParams(MATCH, WRAP))
        titleCounter = TextView(ctx)
        titleRow.addView(titleCounter, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.END or Gravity.CENTER_VERTICAL))
        body.addView(titleRow, LinearLayout.LayoutParams(MATCH, WRAP))

        contentEdit = EditText(ctx).apply {
            hint = "添加正文"
            minLines = 4
            gravity = Gravity.TOP or Gravity.START
            setOnTouchListener(PublishWindowTouchListener(this@AIStudioPublishWindow))
        }
        body.addView(contentEdit, LinearLayout.LayoutParams(MATCH, WRAP))

        actEntryView = ASPublishActEntryView(ctx).apply { bindViewModel(lifecycle.viewModel) }
        body.addView(actEntryView, LinearLayout.LayoutParams(MATCH, WRAP))

        creationInfoLayout = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        commentToSourceBox = CheckBox(ctx).apply { text = "评论同步到原作品" }
        refImagePrivateBox = CheckBox(ctx).apply { text = "公开参考图" }
        creationInfoLayout?.addView(commentToSourceBox)
        creationInfoLayout?.addView(refImagePrivateBox)
        body.addView(creationInfoLayout, LinearLayout.LayoutParams(MATCH, WRAP))
        downloadEnableBox = CheckBox(ctx).apply { text = "允许下载" }
        body.addView(downloadEnableBox, LinearLayout.LayoutParams(MATCH, WRAP))

        addLayer(root, FrameLayout.LayoutParams(MATCH, MATCH))
        updateTextCount()
        updateCoverState()
    }

    fun setRole(role: String?) {
        this.role = role
        updateCoverState()
    }

    fun setHideCreationInfo(hide: Boolean) {
        hideCreationInfo = hide
        lifecycle.viewModel.routeData.hideCreationInfo = hide
        creationInfoLayout?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    /** Official and professional creators must set a cover of their own before a video is published. */
    fun isRequiredCoverRole(): Boolean = "OFFICIAL_CREATOR" == role || "PROFESSIONAL_CREATOR" == role

    /** Shows the media of the view model's render type and loads its cover or image strip. */
    fun refreshRenderState() {
        val model = lifecycle.viewModel
        val data = publishData
        when (model.renderType.get()) {
            AsPublishViewModel.RenderType.IMAGE -> {
                coverLayout?.visibility = View.GONE
                val images = model.imageList.get().orEmpty().filterNotNull()
                imageView?.visibility = View.VISIBLE
                imageView?.setImages(images.mapNotNull { it.url })
                startImageUploads(images)
            }
            AsPublishViewModel.RenderType.VIDEO -> {
                imageView?.visibility = View.GONE
                loadCover(data?.videoInfo?.thumbUrl)
            }
            AsPublishViewModel.RenderType.PAG -> {
                imageView?.visibility = View.GONE
                loadCover(data?.attachment?.thumbUrl)
            }
            else -> {
                imageView?.visibility = View.GONE
                coverLayout?.visibility = View.GONE
            }
        }
        if (!TextUtils.isEmpty(data?.content) && TextUtils.isEmpty(contentEdit?.text)) {
            contentEdit?.setText(data?.content)
        }
        updateCoverState()
    }

    private fun loadCover(thumbUrl: String?) {
        originalThumbUrl = thumbUrl
        if (TextUtils.isEmpty(thumbUrl)) {
            return
        }
        Glide.with(context).asBitmap().load(thumbUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    uiScope.launch { onResourceReadyCoroutine(resource) }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /** A new cover bitmap invalidates the cover uploaded for the previous one. */
    fun resetCoverState() {
        coverUrl = ""
        coverReady = false
    }

    /** Binds the publish button: blocked until a cover is set where the role requires one. */
    fun updateCoverState() {
        val button = publishButton ?: return
        val type = lifecycle.viewModel.renderType.get()
        val needsCover = type == AsPublishViewModel.RenderType.VIDEO || type == AsPublishViewModel.RenderType.PAG
        if (needsCover && isRequiredCoverRole() && !coverUploaded) {
            button.alpha = 0.5f
            button.setOnClickListener(CoverRequiredClickListener(this))
        } else {
            button.alpha = 1.0f
            button.setOnClickListener { bindRealPublishEvent() }
        }
    }

    private fun bindRealPublishEvent() {
        uiScope.launch { bindRealPublishEventCoroutine() }
    }

    fun cdTitleTextMax(): Int = TITLE_MAX

    fun updateTextCount() {
        val title = titleEdit?.text?.toString().orEmpty()
        titleCounter?.text = (cdTitleTextMax() - title.codePointCount(0, title.length)).toString()
    }

    /** The image strip reports its count: with no image left there is nothing to publish. */
    fun updateImageState(count: Int) {
        publishButton?.isEnabled = count > 0
        publishButton?.alpha = if (count > 0) 1.0f else 0.3f
    }

    private fun removeImage(url: String) {
        val model = lifecycle.viewModel
        model.imageList.set(model.imageList.get().orEmpty().filter { it?.url != url })
        publishData?.images?.removeAll { it.url == url }
        startImageUploads(model.imageList.get().orEmpty().filterNotNull())
    }

    private fun startImageUploads(images: List<AIStudioImageData>) {
        uploadQueue.setUploadList(images.filter { it.isPrivate || !isNetworkUrl(it.url) }.mapNotNull { it.url })
    }

    private suspend fun uploadOss(path: String): Result<AIOssCallbackResponse> =
        suspendCancellableCoroutine { cont ->
            AIStudioFileUploadTools.uploadFile(path, object : upload.UploadListener {
                override fun onProgress(fileKey: String?, percent: Int) {
                }

                override fun onSuccess(response: AIOssCallbackResponse?, fileKey: String?, startTime: Long, transferId: Long) {
                    if (!cont.isActive) return
                    if (response?.data != null) cont.resume(Result.success(response))
                    else cont.resume(Result.failure(IllegalStateException("empty upload response")))
                }

                override fun onFailure(fileKey: String?, errorCode: String?, errorMessage: String?, params: MutableMap<String, String>?) {
                    if (cont.isActive) cont.resume(Result.failure(IllegalStateException("$errorCode $errorMessage")))
                }
            })
        }

    fun showProgressDialog() {
        showProgressDialogAction()
    }

    fun hideProgressDialog() {
        uiScope.launch { hideProgressDialogCoroutine() }
    }

    fun extractedUploadErrorTips() {
        uiScope.launch { extractedUploadErrorTipsCoroutine() }
    }

    /**
     * Uploads the user's own cover first when one is set and not yet uploaded, then runs [action];
     * a failed cover upload ends the publish with the upload error tip.
     */
    fun checkCoverBeforeUploadVideo(action: () -> Any?) {
        val bitmap = coverBitmap
        if (!coverUploaded || coverReady || bitmap == null) {
            action()
            return
        }
        uploadScope2.launch {
            val file = File(context.cacheDir, "publish_cover_" + System.currentTimeMillis() + ".jpg")
            val saved = runCatching {
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }.getOrDefault(false)
            if (!saved) {
                extractedUploadErrorTips()
                hideProgressDialog()
                return@launch
            }
            AIStudioFileUploadTools.uploadFile(file.absolutePath, UploadVideoCoverCallback(this@AIStudioPublishWindow) {
                uiScope.launch {
                    if (coverReady) {
                        action()
                    } else {
                        extractedUploadErrorTips()
                        hideProgressDialog()
                    }
                }
            })
        }
    }

    fun doImageListUploadAndPublish() {
        // Makes sure the queue holds the current list, so the awaited round covers every image.
        startImageUploads(lifecycle.viewModel.imageList.get().orEmpty().filterNotNull())
        // The cover download in the coroutine blocks, so it runs off the main thread.
        uploadScope2.launch { doImageListUploadAndPublishCoroutine() }
    }

    /** Uploads the local video at [path] (the work's own video when null) and publishes it. */
    fun uploadVideo(path: String?) {
        val videoPath = path ?: publishData?.videoInfo?.url
        if (TextUtils.isEmpty(videoPath)) {
            extractedUploadErrorTips()
            hideProgressDialog()
            return
        }
        AIStudioFileUploadTools.uploadFile(videoPath, PublishUploadCallback(this))
    }

    fun uploadVideoNetMedia() {
        uploadVideoNetMediaAction()
    }

    /** Exports the PAG attachment to a video, then uploads it (ComplexVideoExportCallback). */
    fun uploadComplexVideo() {
        val template = VideoTemplatePublisher.parseTemplate(publishData?.attachment?.pagContent ?: "")
        val started = VideoTemplatePublisher().publish(template, publishData?.notes, ComplexVideoExportCallback(this))
        if (!started) {
            extractedUploadErrorTips()
            hideProgressDialog()
        }
    }

    fun sendPublish(images: List<Map<String, Any?>>, videos: List<Map<String, Any?>>) {
        uiScope.launch {
            sendPublishAction(
                images,
                commentToSourceBox?.isChecked,
                refImagePrivateBox?.isChecked == true,
                titleEdit?.text?.toString(),
                contentEdit?.text?.toString(),
                downloadEnableBox?.isChecked,
                videos
            )
        }
    }

    fun handleGotoIdeaPage(ideaPageUrl: String?) {
        val noteId = noteIdOf(ideaPageUrl)
        uiScope.launch { handleGotoIdeaPageCoroutine(noteId) }
    }

    private fun coverMap(): Map<String, Any?> = mapOf(
        "url" to if (coverReady && coverUrl.isNotEmpty()) coverUrl else originalThumbUrl.orEmpty()
    )

    /** The video entry of an uploaded local video. */
    fun videoMaps(response: AIOssCallbackResponse?): List<Map<String, Any?>> {
        val data = response?.data ?: return emptyList()
        data.trySetWsgidIfEmpty()
        return listOf(
            mapOf(
                "resource_id" to data.ws_gid.orEmpty(),
                "url" to (data.material_cdn_url ?: data.material_url).orEmpty(),
                "duration" to (publishData?.videoInfo?.duration ?: 0L),
                "cover" to coverMap()
            )
        )
    }

    /** The video entry of a video already on the network. */
    fun videoNetMaps(): List<Map<String, Any?>> {
        val video = publishData?.videoInfo ?: return emptyList()
        return listOf(
            mapOf(
                "resource_id" to video.resourceId.orEmpty(),
                "url" to video.url.orEmpty(),
                "duration" to video.duration,
                "cover" to coverMap()
            )
        )
    }

    /** The image entry of an image uploaded to OSS. */
    fun imageItemMaps(response: AIOssCallbackResponse?): Map<String, Any> {
        val data = response?.data
        data?.trySetWsgidIfEmpty()
        return mapOf(
            "resource_id" to data?.ws_gid.orEmpty(),
            "url" to (data?.material_cdn_url ?: data?.material_url).orEmpty()
        )
    }

    /** The image entry of an image already on the network. */
    fun imageNetMaps(image: AIStudioImageData): Map<String, Any> = mapOf(
        "resource_id" to image.resourceId.orEmpty(),
        "url" to image.url.orEmpty(),
        "remark" to image.remark.orEmpty()
    )

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        private const val TITLE_MAX = 20
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        private fun isNetworkUrl(url: String?): Boolean =
            url != null && (url.startsWith("http://") || url.startsWith("https://"))

        /** The note id of an idea page url (its note_id or id parameter); the url itself otherwise. */
        private fun noteIdOf(ideaPageUrl: String?): String {
            if (ideaPageUrl.isNullOrEmpty()) return ""
            val uri = runCatching { Uri.parse(ideaPageUrl) }.getOrNull()
            return uri?.getQueryParameter("note_id") ?: uri?.getQueryParameter("noteId")
                ?: uri?.getQueryParameter("id") ?: ideaPageUrl
        }

        /** Lets the title field keep its own touch moves inside the scrolling page. */
        @JvmStatic
        fun onTitleTouch(window: AIStudioPublishWindow, view: View?, event: MotionEvent?) {
            keepTouch(view, event)
        }

        /** Lets the content field scroll its own text inside the scrolling page. */
        @JvmStatic
        fun onContentTouch(window: AIStudioPublishWindow, view: View?, event: MotionEvent?) {
            keepTouch(view, event)
        }

        private fun keepTouch(view: View?, event: MotionEvent?) {
            val parent = view?.parent ?: return
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        @JvmStatic
        fun `_access$videoMaps`(window: AIStudioPublishWindow, response: AIOssCallbackResponse?): List<Map<String, Any?>> =
            window.videoMaps(response)

        @JvmStatic
        fun `_access$sendPublish`(window: AIStudioPublishWindow, images: List<Map<String, Any?>>, videos: List<Map<String, Any?>>) {
            window.sendPublish(images, videos)
        }

        @JvmStatic
        fun `_access$extractedUploadErrorTips`(window: AIStudioPublishWindow) {
            window.extractedUploadErrorTips()
        }

        @JvmStatic
        fun `_access$hideProgressDialog`(window: AIStudioPublishWindow) {
            window.hideProgressDialog()
        }

        @JvmStatic
        fun `_access$uploadComplexVideo`(window: AIStudioPublishWindow) {
            window.uploadComplexVideo()
        }

        @JvmStatic
        fun `_access$uploadVideoNetMedia`(window: AIStudioPublishWindow) {
            window.uploadVideoNetMedia()
        }

        @JvmStatic
        fun `_access$uploadVideo`(window: AIStudioPublishWindow, path: String?) {
            window.uploadVideo(path)
        }
    }
}

/**
 * The publish page's call form of the note publish request: the template and record the work comes
 * from, the switches of the page, the edited text and the media entries.
 */
internal suspend fun AIStudioDataAPI.publishNote(
    id: String,
    aiStudioId: String,
    permission: Boolean,
    refImagePermission: Boolean,
    title: String,
    content: String,
    keyword: String,
    imgSource: String,
    anonymous: Boolean,
    imageMap: List<Map<String, Any?>>,
    videos: List<Map<String, Any?>>,
    actCodes: List<CharSequence>
): PublishNoteResponse {
    @Suppress("UNCHECKED_CAST")
    return com.bririlin.kmp_ai_studio.http.publishNote(
        sourceTemplateId = id,
        sourceRecordId = aiStudioId,
        commentToSource = if (permission) 1 else 0,
        showReferImage = if (refImagePermission) 1 else 0,
        downloadEnable = if (anonymous) 1 else 0,
        title = title,
        content = content,
        images = imageMap as List<Map<String, Any>>,
        videos = videos as List<Map<String, Any>>,
        prompt = keyword,
        source = imgSource,
        actCodes = actCodes.map { it.toString() }
    )
}
