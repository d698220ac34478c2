/*
 * Handles the actions a user takes on one creation result card: deleting it, viewing its reference
 * images, opening its results, publishing and re-editing. Each action handler first sends a click
 * or expose stat built from the card's tab info and card data. It then reads card.spaceItem and
 * its content at call time and branches on the item type "AI_STUDIO" or on content.extra.scene.
 * The only state the presenter holds is the item whose task the card listens to, and a delayed
 * runnable that the delete flow posts and then cancels.
 */
package com.talvovex.home.tab.create_v2.card

import android.view.View
import android.view.ViewGroup
import app.aitool2.AiToolRequest
import mellazo.search.AiStudioNavigator
import app.network2.AppContextProvider
import cms.CmsUtil
import app.stats.CreateStatReporter
import message.EventDispatcher
import message.MessageIds
import app.card.factory.ItemModel
import ai.gartedor.MellaZoHelper
import app.aistudio.model.AIStudioImageData
import app.aistudio.model.PublishParams
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.params.VideoPublisher
import viewutil.ViewUtils as ViewUtil
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.detail.ASDetailFactory
import com.talvovex.home.detail.ASDetailTemplatePicWindow
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer
import com.talvovex.home.tab.create_v2.CreateTabHelper
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateAttachView
import com.talvovex.home.tab.create_v2.task.ASHomeCreateTaskManager
import com.talvovex.home.tab.editor.EditorImageItem
import com.talvovex.publish.data.AIStudioPublishData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeRefImage
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateProcessor
import com.bririlin.skbase.constant.ToolMode
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData
import com.alrivik.feature.mellazo2.bean.Image
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewerWindow
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import com.alrivik.feature.mellazo2.photoviewer.h5.ItemCoordinates
import com.alrivik.feature.mellazo2.photoviewer.h5.collectCoordinates
import com.alrivik.feature.mellazo2.photoviewer.h5.pop.PhotoViewMoreStateHelper
import com.alrivik.feature.mellazo2.photoviewer.h5.viewCoordinates
import com.alrivik.feature.aivideo.controller.AiVideoPreviewController
import com.alrivik.feature.videotemplate.controller.AiVideoTemplateController
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reads card.spaceItem and card.cardData fresh in every handler, so the handlers act on whatever
 * item is bound to the card when the user taps, not on currentSpaceItem.
 */
class CardActionPresenter(val card: ASHomeCreateBaseCard) {

    /**
     * The item whose task in ASHomeCreateTaskManager currently has the card as a listener; it is
     * kept so that the listener can be removed from that task when a different item is bound.
     */
    private var currentSpaceItem: SpaceItem? = null
    /**
     * Posted with a 1500 ms delay when delete is clicked and removed once deleteCard returns, so
     * it runs only if the deletion has not returned within that delay.
     */
    val deleteTask = DeleteLoadingToastTask()

    /**
     * Moves the card's task listener from the old item to the new one; passing null only unbinds,
     * and setting the same item again removes and then re-adds the listener.
     */
    fun setCurrentSpaceItem(spaceItem: SpaceItem?) {
        currentSpaceItem?.let {
            // This has to run before currentSpaceItem is overwritten, otherwise the old task would
            // keep the card as a listener and go on notifying it.
            ASHomeCreateTaskManager.findTask(it)?.removeListener(card)
        }
        currentSpaceItem = spaceItem
        // findTask may find no task for the item, for example when nothing is running for it; then
        // no listener is bound, and a later call has nothing to remove.
        spaceItem?.let {
            ASHomeCreateTaskManager.findTask(it)?.bindListener(card)
        }
    }

    /**
     * Returns a new listener; nothing is read from the card until the click actually happens.
     */
    fun handleDelete(): View.OnClickListener {
        return View.OnClickListener {
            // 埋点
            val params = CreateStatReporter.buildGenerateParams(
                ASHomeUtil.getTabInfo(card),
                card.cardData
            )
            // The event name is the confirm-delete click, so this listener is expected to be
            // attached to the confirming control rather than to the first delete tap.
            val event = StatEvent.create(
                "Page_home_create",
                "create_result_card_confirm_delete_click",
                SpmUtils.withPrefixAndTwoParts("create", "result_card_delete", "click")
            )
            StatAgent.statClick(event, params)

            // The delay starts before the deletion is launched, so the runnable's timer also
            // covers the time spent in deleteCard.
            ThreadManager.postDelayed(2, deleteTask, 1500L)
            // Walks up the view tree to the list widget; if the card is not inside one, widget is
            // null and deleteCard is skipped, but the runnable is still removed below.
            val widget = ViewUtil.findParent(card, ASHomeCreateTabContainer.MyXChannelListWidget::class.java)
            // Data and item are captured here so the coroutine deletes the values that were bound
            // at click time, even if the card is rebound before it runs.
            val cardData = card.cardData
            val spaceItem = card.spaceItem
            // Runs on the main dispatcher; removeRunnable comes after deleteCard, which is what
            // keeps the delayed task pending for as long as the deletion takes.
            CoroutineScope(Dispatchers.Main).launch {
                widget?.deleteCard(card, spaceItem, cardData)
                ThreadManager.removeRunnable(deleteTask)
            }
        }
    }

    /**
     * Opens a photo viewer over the card's reference materials, starting at the first one, with
     * enter positions taken from the attach view's first image layout.
     */
    fun openReferenceViewer(funcView: ASHomeCreateAttachView) {
        // 埋点
        val params = CreateStatReporter.buildGenerateParams(
            ASHomeUtil.getTabInfo(card),
            card.cardData
        )
        val event = StatEvent.create(
            "Page_home_create",
            "reference_tag_click",
            SpmUtils.withPrefixAndTwoParts("create", "reference_tag", "click")
        )
        StatAgent.statClick(event, params)

        // getMaterialList may return null, in which case images stays empty and the viewer gets no
        // sources.
        val attachInfos = CreateTabHelper.getMaterialList(card.spaceItem)
        val images = mutableListOf<Image>()
        attachInfos?.run {
            forEach { image ->
                images.add(Image().apply {
                    url = image.image?.url
                    width = image.image?.width
                    height = image.image?.height
                    cdnUrl = image.image?.cdnUrl
                    // Downloads prefer the CDN address and fall back to the plain url when cdnUrl
                    // is null.
                    downloadUrl = image.image?.cdnUrl ?: image.image?.url
                    materialId = image.materialId
                })
            }
        }
        // Each ItemCoordinates entry gives the on-screen rect of one thumbnail, which the viewer
        // uses as its enter position.
        val srcRects = funcView.mImageLayout1.collectCoordinates()
        val coordinates = srcRects as ArrayList<ItemCoordinates>
        // coordinates is the same list object as srcRects, so addAll appends a copy of its own
        // entries; with 2 rects and 3 images the list grows to 4 entries, and fpFrom receives that
        // longer list.
        if (coordinates.size < images.size) {
            coordinates.addAll(srcRects)
        }
        // Sources, start index, enter rects, extras, enter action and card binder are all set on
        // the viewer in this block; the window-shown hook reports the popup exposure.
        CommonPhotoViewer().apply {
            imageSource = images.map { ImageSource.NativeImage(it) }
            index = 0
            fpFrom = srcRects
            putExtra("moreViewStateHelper", PhotoViewMoreStateHelper())
            setEnterAction(PhotoViewerInitAction())
            setCardBinder(ImageCardBinder())
            setOnWindowShown {
                onReferencePopupShown(it)
            }
        }
    }

    /**
     * Sends the reference popup expose stat with the same tab and card parameters as the click
     * stat; the window argument is not read.
     */
    private fun onReferencePopupShown(window: CommonPhotoViewerWindow) {
        val params = CreateStatReporter.buildGenerateParams(
            ASHomeUtil.getTabInfo(card),
            card.cardData
        )
        val event = StatEvent.create(
            "Page_home_create",
            "reference_popup_expose",
            SpmUtils.withPrefixAndTwoParts("create", "reference_popup", "expose")
        )
        StatAgent.statExpose(event, params)
    }

    /** Same as [onResultCardClick] (the image card's name). */
    fun onImageClick(parent: ViewGroup, index: Int) = onResultCardClick(parent, index)

    /**
     * Opens the result at index in the viewer that matches the item type or scene; the click stat
     * is sent before any check, so taps on unfinished cards are counted too.
     */
    fun onResultCardClick(parent: ViewGroup, index: Int) {
        // 埋点
        val params = CreateStatReporter.buildGenerateParams(
            ASHomeUtil.getTabInfo(card),
            card.cardData
        )
        val event = StatEvent.create(
            "Page_home_create",
            "create_result_card_click",
            SpmUtils.withPrefixAndTwoParts("create", "result_card", "click")
        )
        StatAgent.statClick(event, params)

        // Returns quietly when the card has no item or content, after the stat has already been
        // sent.
        val spaceItem = card.spaceItem ?: return
        val content = spaceItem.content ?: return
        if (content.status != 1) {//只对生成完成的才做点击事件响应
            return
        }
        // Viewer stats use no tab info and mark the entry as "history"; these pairs are merged
        // into the photo view data's statInfo in both image branches.
        val statInfo = mutableMapOf<String, String>()
        statInfo.putAll(CreateStatReporter.buildGenerateParams(null, card.cardData))
        statInfo["enter_from"] = "history"
        // AI_STUDIO items show one image, built from the content and anchored at the parent view's
        // coordinates, rather than a list.
        if (card.spaceItem?.type == "AI_STUDIO") {
            val forms = card.spaceItem
            val actionData = if (forms?.content != null) {
                EditorImageItem().apply {
                    detailUrl = forms.content?.detailUrl
                    // An empty or null previewUrl falls back to previewPngUrl; for example a
                    // previewUrl of "" with a PNG URL present shows the PNG, which is also used
                    // for download.
                    val previewUrl = forms.content?.previewUrl?.takeIf { it.isNotEmpty() } ?: forms.content?.previewPngUrl
                    url = previewUrl
                    downloadUrl = previewUrl
                    fid = forms.content?.fid
                }
            } else {
                null
            }
            if (actionData == null) return
            // Here the photo view data uses the tapped index unchanged, whereas the text-to-image
            // branch remaps the index first.
            val commonPhotoViewerData = CreateTabHelper.buildPhotoViewData(card.spaceItem, index)
            commonPhotoViewerData.fpFrom = "history"
            commonPhotoViewerData.statInfo
                .putAll(statInfo)
            CommonPhotoViewer().apply {
                setSingleSource(ImageSource.AsImage(actionData), parent.viewCoordinates())
                putExtra("originData", commonPhotoViewerData)
                setEnterAction(PhotoViewerEnterAction())
                setCardBinder(EditorCardBinder())
                setOnWindowShown(WindowStatPageAction(commonPhotoViewerData))
            }
        } else if (content.extra?.scene == "txt_to_image") {
            // The tapped image must exist and have a non-empty CDN URL; otherwise the click does
            // nothing.
            val resultImage = CreateTabHelper.getImageAt(card.spaceItem, index) ?: return
            val previewUrl = resultImage.cdnUrl ?: return
            if (previewUrl.isEmpty()) return
            // Only results with a CDN URL are shown; the loop below keeps the rects at the same
            // positions, so sources and rects stay aligned.
            val images = content.extra?.resultImages?.filter { !it.cdnUrl.isNullOrEmpty() }
            val srcRects = parent.collectCoordinates()
            val fpFrom = mutableListOf<ItemCoordinates>()
            // Example: results [a, "", c] with rects [r0, r1, r2] give images [a, c] and fpFrom
            // [r0, r2].
            for ((i, rect) in srcRects.withIndex()) {
                val imgUrl = content.extra?.resultImages?.getOrNull(i)?.cdnUrl
                if (imgUrl != null && imgUrl.isNotEmpty()) {
                    fpFrom.add(rect)
                }
            }
            // Maps the tapped position into the filtered list using equals; with the results
            // above, tapping c at index 2 gives targetIndex 1. When there are no result images,
            // the raw index is used.
            val targetIndex = images?.indexOf(resultImage) ?: index

            val imageList = images?.map { Image().apply {
                url = it.url
                width = it.width
                height = it.height
                bigPicCache = it.bigPicCache
                cdnUrl = it.cdnUrl
                thumbnail_url = it.thumbnailUrl
                preview_url = it.previewUrl
                ai_image_url = it.aiImageUrl
                // The download URL falls back to the watermarked CDN URL when downloadUrl is null.
                this.downloadUrl = it.downloadUrl ?: it.waterMarkCdnUrl
                materialId = it.materialId
            } } ?: listOf()
            // The photo view data is built with the remapped index, so it points to the same image
            // as the viewer's start index.
            val commonPhotoViewerData = CreateTabHelper.buildPhotoViewData(card.spaceItem, targetIndex)
            commonPhotoViewerData.fpFrom = "history"
            commonPhotoViewerData.statInfo
                .putAll(statInfo)
            CommonPhotoViewer().apply {
                imageSource = imageList.map { ImageSource.NativeImage(it) }
                this.index = targetIndex
                this.fpFrom = fpFrom
                putExtra("moreViewStateHelper", PhotoViewMoreStateHelper())
                putExtra("originData", commonPhotoViewerData)
                setEnterAction(PhotoViewerShowAction())
                setCardBinder(ThumbCardBinder())
                setOnWindowShown(PhotoViewStatCallback(commonPhotoViewerData))
            }
        } else if (content.extra?.scene == "txt_image_to_video") {
            // Video results open in the video preview with "history" as the source; no index is
            // passed.
            AiVideoPreviewController.openPreviewVideo(
                card.spaceItem,
                "history",
                false
            )
        } else if (content.extra?.scene == "pag_video_image" ||
            content.extra?.scene == "txt_image_to_special_effects"
        ) {
            // Template and effect results reopen from history by recordId; other scenes do
            // nothing.
            AiVideoTemplateController.OpenFromHistory(
                card.spaceItem?.content?.recordId,
                card.spaceItem,
                "history",
                false
            )
        }
    }

    /**
     * Sends the publish click stat, then publishes only finished items; the route depends on the
     * type and the scene.
     */
    fun onPublishClick() {
        // 埋点
        val params = CreateStatReporter.buildGenerateParams(
            ASHomeUtil.getTabInfo(card),
            card.cardData
        )
        val event = StatEvent.create(
            "Page_home_create",
            "create_result_publish_click",
            SpmUtils.withPrefixAndTwoParts("create", "publish_btn", "click")
        )
        StatAgent.statClick(event, params)

        val spaceItem = card.spaceItem ?: return
        val content = spaceItem.content ?: return
        // A missing or empty recordId, or any status other than 1, shows the toast and stops; both
        // the record and completion are needed to publish.
        if (content.recordId.isNullOrEmpty() || content.status != 1) {
            ToastManager.getInstance().showToast("生成中，请稍后再发布", 0)
            return
        }
        // AI_STUDIO items publish a single public image with isAiStudio set; the checks for
        // AI_STUDIO nested inside this branch all hold.
        if (spaceItem.type == "AI_STUDIO") {
            val intent = PublishParams()
            if (spaceItem.type == "AI_STUDIO") {
                intent.isAiStudio = true
            }
            intent.source = "ai_pic_result"
            val data = spaceItem?.run {
                if (spaceItem.type == "AI_STUDIO") {
                    AIStudioPublishData().apply {
                        val image = spaceItem.content
                        val imageDataList = mutableListOf<AIStudioImageData>()
                        imageDataList.add(
                            AIStudioImageData(
                                materialId = null,
                                cdnUrl = spaceItem.content?.previewPngUrl ?: spaceItem.content?.previewUrl,
                                prompt = "",
                                createTime = 0,
                                width = 0,
                                height = 0,
                                nfm = 1,
                                isPublic = true,
                                remark = null
                            )
                        )
                        // Only images is set on this publish data; prompt, tags and the other
                        // fields keep their defaults.
                        images = imageDataList
                    }
                } else {
                    val publishData = AIStudioPublishData().apply {
                        prompt = spaceItem.content?.extra?.query ?: ""
                        spaceItem.content?.extra?.params?.let {
                            description = it.templateId
                            this.content = it.templateName
                        }
                        notes = spaceItem.content?.recordId
                        style = spaceItem.content?.extra?.scene
                        tags =
                            spaceItem.content?.extra?.params?.attachments?.mapNotNull { it.image?.cdnUrl?.takeIf { url -> url.isNotEmpty() } }
                                ?.toMutableList() ?: mutableListOf()
                        enabled = spaceItem.content?.extra?.params?.attachments?.isNotEmpty() ?: false
                        remark = spaceItem.content?.extra?.params?.size
                        images = (spaceItem.content?.extra?.resultImages?.map {
                            AIStudioImageData(
                                it.materialId,
                                it.cdnUrl,
                                "",
                                0L,
                                it.width ?: 0,
                                it.height ?: 0,
                                isPublic = false,
                                remark = description,
                                nfm = 0
                            ).apply { remark = spaceItem.content?.recordId }
                        } ?: ArrayList()) as MutableList<AIStudioImageData>
                    }
                    publishData
                }
            }
            intent.data = data
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PUBLISH_WINDOW, 0, 0, intent)
        } else {
            // Items reaching this point are not AI_STUDIO, so the publish data comes from the
            // extra-based branch inside, which maps the generation parameters into its fields.
            if (content.extra?.scene == "txt_to_image") {
                val intent = PublishParams()
                if (spaceItem.type == "AI_STUDIO") {
                    intent.isAiStudio = true
                }
                intent.source = "ai_pic_result"
                val data = spaceItem.run {
                    if (spaceItem.type == "AI_STUDIO") {
                        AIStudioPublishData().apply {
                            val image = spaceItem.content
                            val imageDataList = mutableListOf<AIStudioImageData>()
                            imageDataList.add(
                                AIStudioImageData(
                                    materialId = null,
                                    cdnUrl = spaceItem.content?.previewPngUrl ?: spaceItem.content?.previewUrl,
                                    prompt = "",
                                    createTime = 0,
                                    width = 0,
                                    height = 0,
                                    nfm = 1,
                                    isPublic = true,
                                    remark = null
                                )
                            )
                            images = imageDataList
                        }
                    } else {
                        // Field mapping: query goes to prompt, templateId to description,
                        // templateName to content, recordId to notes and scene to style.
                        val publishData = AIStudioPublishData().apply {
                            prompt = spaceItem.content?.extra?.query ?: ""
                            spaceItem.content?.extra?.params?.let {
                                description = it.templateId
                                this.content = it.templateName
                            }
                            notes = spaceItem.content?.recordId
                            style = spaceItem.content?.extra?.scene
                            // Tags are the non-empty CDN URLs of the attachments, and enabled is
                            // true only when at least one attachment exists, even if none of them
                            // has a URL.
                            tags =
                                spaceItem.content?.extra?.params?.attachments?.mapNotNull { it.image?.cdnUrl?.takeIf { url -> url.isNotEmpty() } }
                                    ?.toMutableList() ?: mutableListOf()
                            enabled = spaceItem.content?.extra?.params?.attachments?.isNotEmpty() ?: false
                            remark = spaceItem.content?.extra?.params?.size
                            // Each result image becomes non-public, sized 0 when width or height
                            // is null, and with an empty list when there are no result images.
                            images = (spaceItem.content?.extra?.resultImages?.map {
                                AIStudioImageData(
                                    it.materialId,
                                    it.cdnUrl,
                                    "",
                                    0L,
                                    it.width ?: 0,
                                    it.height ?: 0,
                                    isPublic = false,
                                    remark = description,
                                    nfm = 0
                                ).apply { remark = spaceItem.content?.recordId }
                            } ?: ArrayList()) as MutableList<AIStudioImageData>
                        }
                        publishData
                    }
                }
                intent.data = data
                // The publish window is opened by message with the assembled params as the
                // payload.
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PUBLISH_WINDOW, 0, 0, intent)
            } else if (content.extra?.scene == "txt_image_to_video") {
                // Generated videos go through the video publisher with "ai_pic_result" as the
                // source.
                VideoPublisher.publishGeneratedVideo(
                    card.spaceItem,
                    "ai_pic_result"
                )
            } else if (
                content.extra?.scene == "pag_video_image" ||
                content.extra?.scene == "txt_image_to_special_effects"
            ) {
                // Template videos are rebuilt from the item by the processor and published with
                // the recordId; any other scene publishes nothing.
                VideoPublisher.publishTemplate(
                    AiVideoTemplateProcessor.create(
                        spaceItem
                    ),
                    card.spaceItem?.content?.recordId,
                    "ai_pic_result"
                )
            }
        }
    }

    /**
     * Sends the edit click stat, then reopens the matching tool or panel so the user can
     * regenerate from the item's saved parameters.
     */
    fun onEditClick() {
        // 埋点
        val params = CreateStatReporter.buildGenerateParams(
            ASHomeUtil.getTabInfo(card),
            card.cardData
        )
        val event = StatEvent.create(
            "Page_home_create",
            "create_result_edit_click",
            SpmUtils.withPrefixAndTwoParts("create", "edit_btn", "click")
        )
        StatAgent.statClick(event, params)

        val targetData = card.spaceItem ?: return
        val existContent = targetData.content ?: return
        // AI_STUDIO with a fid opens a part-redraw request only when detailUrl is also present, so
        // a fid without a detailUrl does nothing; without a fid the tool is started from detailUrl
        // directly.
        if (targetData.type == "AI_STUDIO") {
            val fid = existContent.fid
            val detailUrl = existContent.detailUrl
            if (!fid.isNullOrEmpty()) {
                val toolMode = ToolMode.PART_REDRAW
                if (!detailUrl.isNullOrEmpty()) {
                    val aiToolRequest = AiToolRequest(detailUrl, false, true, false).apply {
                        setToolMode(toolMode)
                        if (toolMode != null) {
                            placeholder = "create_re_edit"
                        }
                        // The fid travels as extraData, and the placeholder marks this as a
                        // re-edit entry.
                        extraData = fid
                    }
                    AiStudioNavigator.navigateAiStudio(aiToolRequest)
                }
            } else {
                MellaZoHelper.startTool(existContent.detailUrl, ToolMode.PART_REDRAW, false, true)
            }
            // AI_STUDIO items never reach the scene dispatch below.
            return
        }
        when (existContent.extra?.scene) {
            "txt_to_image", "txt_image_to_video" -> { // 文本、文本图生视频生图
                val mellaZoData = MellaZoJumpData().apply {
                    // The original query wins over the processed one; the result is trimmed, and
                    // an empty string is used when both are null.
                    q = (existContent.extra?.params?.oriQuery ?: existContent.extra?.query ?: "").trim()
                    existContent.extra?.params?.let { params ->
                        val isChanged = CreateTabHelper.isPromptChanged(card.spaceItem)
                        // Polish flags are set only when the user's choice was recorded or the
                        // prompt changed. For example, a flag of "false" with a changed prompt
                        // gives autoPolish and autoPrompt "1"; with neither, both fields keep
                        // their defaults.
                        if (existContent.extra?.params?.userEnablePolish != null || isChanged) {
                            val userEnablePolish = existContent.extra?.params?.userEnablePolish == "true" || isChanged
                            polish = if (userEnablePolish) "autoPolish" else "disableAutoPolish"
                            autoPrompt = if (userEnablePolish) "1" else "0"
                        }
                        size = params.size
                        // Only the first feature is carried over.
                        features = params.features?.firstOrNull()
                        templateId = params.templateId
                        templateName = params.templateName
                        // Any needBgm other than the string "true", including null, turns
                        // background music off.
                        bgm = if (params.needBgm == "true") {
                            "autoBgm"
                        } else {
                            "disableAutoBgm"
                        }
                    }
                    // "3" selects image-to-video and "0" selects text-to-image in the panel data.
                    genType = if (existContent.extra?.scene == "txt_image_to_video") "3" else "0"

                    // The first attachment fills the head frame slot and the second fills the tail
                    // frame slot; any further attachments are ignored.
                    existContent.extra?.params?.attachments?.apply {
                        getOrNull(0)?.run {
                            material_id = materialId
                            material_url = image?.cdnUrl
                            file_url = image?.cdnUrl
                            headFrame = image?.cdnUrl
                            // The cloud drive fid is copied only for attachments whose source is
                            // quark_pan.
                            if (source == "quark_pan") {
                                clouddrive_fid = sourceId
                            }
                        }

                        getOrNull(1)?.run {
                            material_id2 = materialId
                            material_url2 = image?.cdnUrl
                            tailFrame = image?.cdnUrl
                            if (source == "quark_pan") {
                                clouddrive_fid2 = sourceId
                            }
                        }
                    }
                    // Both the entry and stat_info are marked as a re-edit, so the panel's stats
                    // can tell this path from a fresh creation.
                    entry = "create_re_edit"
                    stat_info["enter_from"] = "create_re_edit"
                }
                // Opens the generation panel in half mode with the rebuilt data.
                EventDispatcher.getInstance().sendMessage(
                    MessageIds.OPEN_AI_PIC_PANEL, 0, 0, mapOf(
                        "mode" to MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE,
                        "data" to mellaZoData))
            }
            "pag_video_image", "txt_image_to_special_effects" -> {
                // Nothing happens without a templateId; the CMS flag equal to 1 picks the template
                // picture window, and any other value picks the detail window.
                existContent.extra?.params?.templateId?.let { templateId ->
                    val isGoUI = CmsUtil.getInt("cms_ai_studio_reference_image_emphasized", 0) == 1
                    if (isGoUI) {
                        val video = AiVideoTemplateProcessor.create(card.spaceItem)
                        val ideaModel = ASHomeIdeaTemplateData().apply {
                            id = templateId
                            name = video?.templateName ?: ""
                            title = video?.templateName ?: ""
                            type = "PLAYFUL_VIDEO"
                            showReferImage = 1
                            // Reference images take the CDN URL of each source image, with "" when
                            // it is null, and size 0 by 0.
                            referImages = video?.srcImages?.map {
                                ASHomeRefImage().apply {
                                    url = it.cdnUrl ?: ""
                                    width = 0
                                    height = 0
                                }
                            }?.toMutableList()
                            this.video = video
                        }
                        // The video is also stored in the item's extras under "video_template".
                        val item = ItemModel(templateId, ideaModel).apply {
                            extras["video_template"] = video
                        }
                        val window = ASDetailTemplatePicWindow(AppContextProvider.getContext())
                        window.showTemplatePic(item)
                        EventDispatcher.getInstance().sendMessage(MessageIds.PUSH_WINDOW, 0, 0, window)
                        // Returning here keeps the detail window below from also being opened.
                        return
                    }
                    // The detail window is configured only by the templateId, with an empty image
                    // URL.
                    val config = ASDetailFactory.createConfig(templateId, null).apply {
                        imageUrl = ""
                    }
                    ASDetailFactory.openDetailWindow(config)
                }
            }
        }

    }

}
