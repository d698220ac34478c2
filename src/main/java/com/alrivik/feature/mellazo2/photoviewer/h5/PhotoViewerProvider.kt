/*
 * Opens an image viewer for image data sent from an H5 page, or, when that data asks for
 * preloading, only warms Glide's cache. It also builds the top and bottom overlay bars placed over
 * the viewer. setupViewer stores the incoming PhotoViewJsData on the viewer under the "originData"
 * extra. The bar builders and click handlers later read that extra, together with the viewer's
 * editContext and currentPage, to decide what to save, publish, share or edit. Save, publish and
 * editor entry each pick an image URL from the current ImageSource variant by falling back field
 * by field, and save and publish then report a stat event. The add* methods attach bars to a
 * FrameLayout the caller supplies and discard any exception thrown while building them.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.bririlin.skbase.widgets.ASWatermarkView
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.mellazo2.photoviewer.h5.pop.PhotoViewMoreStateHelper
import com.alrivik.feature.mellazo2.tools.DownloadAndCopyUtils
import com.alrivik.feature.mellazo2.tools.func.dpI
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawable
import com.alrivik.feature.mellazo2.tools.func.withBigImageParams
import com.alrivik.feature.mellazo2.widget.IconTextButton
import com.alrivik.ui.resource.ResourceUtil
import app.keyboard.StatusBarHelper
import app.context2.AppContextHolder
import cms.PelreTo
import density.DensityUtil
import app.host.HostProvider
import app.stat4.SpmUtils
import app.stat4.StatEvent
import mellazo.search.MellaZoImageHelper
import stat.preview.PreviewStatHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PhotoViewerProvider {

    /**
     * Does one of two things: preloads images or opens the viewer. In preload mode no viewer is
     * created; each URL from toH5Image is fetched into Glide's disk cache at original size.
     * runCatching wraps each URL separately, so one failing load does not stop the rest.
     */
    fun setupViewer(data: PhotoViewJsData) {
        if (data.isPreload) {
            data.toH5Image()
                .map { h5Image -> h5Image.jsData?.url }
                .forEach { url ->
                    runCatching {
                        // The same cms flag, default true, decides whether withBigImageParams
                        // rewrites the URL before loading; a null URL is handed to Glide
                        // unchanged.
                        AppContextHolder.getContext()
                            .let(Glide::with)
                            .load(url?.let { if (PelreTo.getBoolean("cms_common_photo_view_enable_big", true)) withBigImageParams(it) else it })
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(Target.SIZE_ORIGINAL)
                            .preload()
                    }
                }
        } else {
            // A missing clickIndex opens page 0. dataSize counts imageList and is used both for
            // the placeholder count and for clamping the start page.
            val index = data.clickIndex ?: 0
            val imageList = data.imageList
            val dataSize = imageList?.size ?: 0

            // 位置配置
            val locationList = data.getLocationList()
            val h5ItemCoordinates = data.toH5Image()

            // Each location entry becomes one ItemCoordinates built from four providers reading
            // elements 0 to 3 of that entry; the check below treats elements 0 and 1 as the
            // origin.
            val itemsCoordinates = if (locationList != null) {
                locationList.map { coord ->
                    ItemCoordinates(
                        ArrayElementZeroProvider(coord),
                        ArrayElementOneProvider(coord),
                        ArrayElementTwoProvider(coord),
                        ArrayElementThreeProvider(coord)
                    )
                }
            } else {
                // 兜底使用空的坐标信息
                buildPlaceholderItems(dataSize)
            }
            // Worked clamp: with 3 images and clickIndex 5 the page is 2; with no images the range
            // is 0..0, so the page is 0.
            CommonPhotoViewer().apply {
                setDataList(h5ItemCoordinates)
                // buildTopBar, onSaveClick and gotoPublish read this key back with an as? cast, so
                // if the key or the type changes they silently see null instead of failing.
                putExtra("originData", data)
                putExtra("moreViewStateHelper", PhotoViewMoreStateHelper())
                // Clamps the start page into the image list's range, so a negative index opens
                // page 0 and an index past the end opens the last page.
                setCurrentIndex(index.coerceIn(0, maxOf(dataSize - 1, 0)))
                // An origin of (0, 0) in the first location entry is treated as "no real
                // position", and every item falls back to the screen-centre placeholders instead
                // of the supplied rectangles. An empty location list is used as supplied.
                if (locationList?.getOrNull(0)?.get(0) == 0f && locationList.getOrNull(0)?.get(1) == 0f) {
                    setItemCoordinates(
                        buildPlaceholderItems(dataSize)
                    )
                } else {
                    setItemCoordinates(
                        itemsCoordinates
                    )
                }
                setDismissAction(PhotoViewerDismissAction())
                setOpenAction(PhotoViewerOpenAction())
                // The stat action receives the raw index, not the clamped value passed to
                // setCurrentIndex.
                setStatAction(
                    PhotoViewUtStatAction(data, index)
                )
            }
        }
    }

    /**
     * dataSize comes from a list size or 0, so it is never negative here, and zero gives an empty
     * list. Otherwise each image gets an identical entry built from ScreenHalfWidthProvider,
     * ScreenHalfHeightProvider and two ZeroProviders.
     */
    fun buildPlaceholderItems(dataSize: Int): List<ItemCoordinates> {
        if (dataSize == 0 ) {
            return emptyList()
        }
        return List(dataSize) {
            ItemCoordinates(
                ScreenHalfWidthProvider(),
                ScreenHalfHeightProvider(),
                ZeroProvider(),
                ZeroProvider()
            )
        }
    }

    /**
     * Builds a vertical column pinned to the bottom with 20dp side and bottom margins: an optional
     * watermark, then a row of three buttons. A null supportWaterMark is treated like false.
     */
    private fun buildBottomBar(viewer: CommonPhotoViewer, supportWaterMark: Boolean?): LinearLayout =
        LinearLayout(AppContextHolder.getContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = android.view.Gravity.BOTTOM
                marginStart = 20.dpI()
                marginEnd = 20.dpI()
                bottomMargin = 20.dpI()
            }

            supportWaterMark?.takeIf { it }?.let {
                val watermarkView = ASWatermarkView(AppContextHolder.getContext()).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = DensityUtil.dip2px(28f)
                    }
                }
                addView(watermarkView)
            }

            val bottomBar = FlexboxLayout(AppContextHolder.getContext()).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    44.dpI()
                )
                // NOWRAP keeps all three buttons on one row, and SPACE_BETWEEN pushes the first
                // and last buttons to the row's edges.
                flexWrap = FlexWrap.NOWRAP
                justifyContent = JustifyContent.SPACE_BETWEEN
            }
            addView(bottomBar)

            // Buttons are 112dp wide unless three of them would not fit in the screen width minus
            // the 40dp of side margins; then each takes a third of that width minus 8dp. On a
            // 360dp-wide screen, 320dp is under 336dp, so each button is about 98dp.
            var layoutWidth = 112.dpI()
            if (ScreenMetrics.getScreenWidth() - 40.dpI() < layoutWidth * 3) {
                layoutWidth = (ScreenMetrics.getScreenWidth() - 40.dpI()) / 3 - 8.dpI()
            }
            val editBt = IconTextButton(AppContextHolder.getContext()).apply {
                layoutParams = FlexboxLayout.LayoutParams(layoutWidth, 44.dpI())
                setStyle(
                    backgroundColor = ResourceUtil.dpToPx(10f),
                    backgroundHoverColor = Color.parseColor("#333333"),
                    textString = "去修图",
                    textColor = Color.parseColor("#FFFFFF"),
                    textSize = 16f,
                    iconDrawable = ResourceUtil.getDrawable("as_photo_view_icon_edit.png"),
                    iconWidth = ResourceUtil.dpToPx(20f),
                    iconTextSpacing = ResourceUtil.dpToPx(6f),
                    centerContent = true
                )
            }
            val saveBt = IconTextButton(AppContextHolder.getContext()).apply {
                layoutParams = FlexboxLayout.LayoutParams(layoutWidth, 44.dpI())
                setStyle(
                    backgroundColor = ResourceUtil.dpToPx(10f),
                    backgroundHoverColor = Color.parseColor("#333333"),
                    textString = "保存",
                    textColor = Color.parseColor("#FFFFFF"),
                    textSize = 16f,
                    iconDrawable = ResourceUtil.getDrawable("ai_pic2_bottom_bar_save.png"),
                    iconWidth = ResourceUtil.dpToPx(20f),
                    iconTextSpacing = ResourceUtil.dpToPx(6f),
                    centerContent = true
                )
            }
            val publishBt = IconTextButton(AppContextHolder.getContext()).apply {
                layoutParams = FlexboxLayout.LayoutParams(layoutWidth, 44.dpI())
                setStyle(
                    backgroundColor = ResourceUtil.dpToPx(10f),
                    backgroundHoverColor = Color.parseColor("#FFFFFF"),
                    textString = "发布",
                    textColor = Color.parseColor("#222222"),
                    textSize = 16f,
                    iconDrawable = ResourceUtil.getDrawable("as_photo_view_icon_publish.png"),
                    iconWidth = ResourceUtil.dpToPx(20f),
                    iconTextSpacing = ResourceUtil.dpToPx(6f),
                    centerContent = true
                )
            }
            // The order of these addView calls sets the left-to-right order: edit, save, publish.
            bottomBar.addView(editBt)
            bottomBar.addView(saveBt)
            bottomBar.addView(publishBt)

            // Save and publish receive the viewer, so they act on whatever page is current at
            // click time rather than when the bar was built.
            editBt.setOnClickListener(GotoEditClickListener(viewer))
            saveBt.setOnClickListener {
                onSaveClick(viewer, it)
            }
            publishBt.setOnClickListener {
                gotoPublish(viewer, it)
            }
        }

    /**
     * Builds a bar placed just below the status bar, with a back icon at the start. When
     * needMoreButton is true it adds a more icon at the end, plus a share icon to the more icon's
     * left if the origin data carries a record id.
     */
    private fun buildTopBar(
        viewer: CommonPhotoViewer,
        needMoreButton: Boolean
    ): ConstraintLayout =
        ConstraintLayout(AppContextHolder.getContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = android.view.Gravity.TOP
                marginStart = 20.dpI()
                marginEnd = 20.dpI()
                topMargin = StatusBarHelper.getStatusBarHeight()
            }

            val back = AppCompatImageView(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(24.dpI(), 24.dpI()).apply {
                    topMargin = 18.dpI()
                }
                setImageDrawable(
                    getTintedDrawable(
                        "ai_pic2_top_bar_back.png",
                        Color.parseColor("#FFFFFF")
                    )
                )
            }
            back.setOnClickListener(BackButtonClickListener(viewer))
            this.addView(back)
            // Constraints are applied after addView through updateLayoutParams. Top and bottom are
            // both tied to the parent, which centres the icon vertically in the bar.
            back.updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            if (needMoreButton) {
                val more = AppCompatImageView(context).apply {
                    // The generated id is needed because the share icon's endToStart constraint
                    // points at it; without an id that constraint has no anchor.
                    id = View.generateViewId();
                    layoutParams = ConstraintLayout.LayoutParams(24.dpI(), 24.dpI()).apply {
                        topMargin = 18.dpI()
                    }
                    setImageDrawable(ResourceUtil.getDrawable("as_more_24.png"))
                }
                // Here this is the top-bar ConstraintLayout, not the more icon, because this line
                // sits outside the icon's apply block.
                more.setOnClickListener(MoreButtonClickListener(viewer, this))
                this.addView(more)
                more.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
                val originData = viewer.extras["originData"] as? PhotoViewJsData
                // The share icon appears only when originData is present and its record_id is
                // non-empty; a missing extra or a null id hides it.
                val needShareButton = originData?.record_id?.isNotEmpty() == true
                if (needShareButton) {
                    val share = PhotoViewerShareBtn(context).apply {
                        layoutParams = ConstraintLayout.LayoutParams(24.dpI(), 24.dpI()).apply {
                            topMargin = 18.dpI()
                            // The 20dp right margin keeps the share icon apart from the more icon
                            // it is constrained against.
                            rightMargin = 20.dpI()
                        }
                        this.originData = originData
                    }
                    share.setOnClickListener(ShareClickListener(viewer, share, originData))
                    this.addView(share)
                    share.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        endToStart = more.id
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }
            }
        }

    /**
     * Chooses a download URL for the current edit context. H5 images use downloadUrl, then url.
     * Native images use downloadUrl, cdnUrl, then url. AsImage uses targetUrl, then thumbnail. Any
     * other context yields null, which is still passed on. The whole body, including the stat
     * report, runs inside runCatching, so an exception ends it quietly.
     */
    fun onSaveClick(viewer: CommonPhotoViewer, it: View) {
        runCatching {
            val url = when (val data = viewer.editContext) {
                is ImageSource.H5Image -> data.jsData?.downloadUrl ?: data.jsData?.url
                is ImageSource.UrlImage -> data.url
                is ImageSource.NativeImage -> data.image?.downloadUrl ?: data.image?.cdnUrl ?: data.image?.url
                is ImageSource.AsImage -> data.images?.targetUrl ?: data.images?.thumbnail
                else -> null
            }
            // With the flag on (its default), the download goes through the host environment. If
            // getHost or environment is null, nothing is downloaded, but the stat below is still
            // reported.
            if (PelreTo.getBoolean("cms_as_photo_viewer_new_dl",true)){
                HostProvider.getHost()?.environment?.download(url, false)
            } else {
                DownloadAndCopyUtils.downloadImage(url)
            }
            val originData = viewer.extras["originData"] as? PhotoViewJsData
            // AsImage saves report a fixed preview event. Every other context reports photo stats
            // built from originData and the current page.
            if (viewer.editContext !is ImageSource.AsImage) {
                PreviewStatHelper.reportSaveClick(
                    PreviewStatHelper.buildPhotoStats(originData, viewer.currentPage)
                )
            } else {
                reportPreviewClick("save")
            }
        }
    }
    /**
     * Sends one click event whose names are derived from clickPage: "save" gives event
     * "preview_save_click" and SPM parts "preview", "save_btn", "click". Every call carries the
     * same two fixed parameters.
     */
    private fun reportPreviewClick(clickPage: String) {
        StatEvent.create(
            "Page_preview_detail",
            "preview_${clickPage}_click",
            SpmUtils.withPrefixAndTwoParts("preview", "${clickPage}_btn", "click") ,
        ).apply {
            val map = hashMapOf<String, String>().apply {
                put("ev_ct", "ai_mobile_pic")
                put("enter_from", "retouch_draft")
            }
            StatAgent.onEvent(this, map)
        }
    }

    /**
     * Builds the publish payload from one of two paths. AsImage sends a single thumbnail image
     * with zero size and sourceType 1, and marks it as an edited picture. Every other context
     * copies template, reference and prompt fields from originData and keeps only the image shown
     * on the current page.
     */
    fun gotoPublish(viewer: CommonPhotoViewer, it: View) {
        runCatching {
            val originData = viewer.extras["originData"] as? PhotoViewJsData
            var isEditPic: Boolean
            val data = when (val editContext = viewer.editContext) {
                is ImageSource.AsImage -> {
                    isEditPic = true
                    AlbumPublishData().apply {
                        images = listOf(
                            AlbumPublishImageData().apply {
                                url = editContext.images?.thumbnail
                                height = 0f
                                width = 0f
                                sourceType = 1
                            }
                        )
                    }
                }

                else -> {
                    isEditPic = false
                    AlbumPublishData().apply {
                        sourceTemplateId = originData?.sourceTemplateId
                        sourceTemplateName = originData?.sourceTemplateName
                        sourceRecordId = originData?.sourceRecordId
                        // Only the exact string "1" counts as having reference images; null or any
                        // other value gives false.
                        hasRefImages = originData?.hasReferPic == "1"
                        referImages = originData?.referImages?.map {
                            ReferImage().apply {
                                cdnUrl = it
                            }
                        }
                        scene = originData?.scene
                        size = originData?.size
                        prompt = originData?.prompt
                        // filterIndexed keeps one image. With four images and currentPage 2, only
                        // the third image is kept; a page outside the list gives an empty list,
                        // and a null imageList leaves images null.
                        images = originData?.imageList?.map {
                            AlbumPublishImageData().apply {
                                this.url = it.url
                                this.height = it.height
                                this.width = it.width
                                this.resourceId = it.materialId
                                this.sourceType = 0
                            }
                        }?.filterIndexed { index, _ ->
                            index == viewer.currentPage
                        }
                    }
                }
            }
            val albumPublishWrapper = AlbumPublishWrapper().apply {
                enterFrom = "ai_pic_result"
                this.data = data
                this.isEditPic = isEditPic
            }
            // The main dispatcher queues the launch, so the publish flow starts after this click
            // handler returns; the stat below is therefore reported before publishing begins.
            CoroutineScope(Dispatchers.Main).launch {
                AlbumPublishHelper.gotoPublish(albumPublishWrapper)
            }

            if (viewer.editContext is ImageSource.AsImage) {
                reportPreviewClick("publish")
            } else {
                PreviewStatHelper.reportPublishClick(
                    PreviewStatHelper.buildPhotoStats(originData, viewer.currentPage)
                )
            }
        }
    }

    /**
     * Adds a standalone back icon directly to the layout. Its top margin of status bar height plus
     * 18dp matches where buildTopBar places its back icon (bar margin plus icon margin), but its
     * clicks go through CommonPhotoViewerClickListener instead.
     */
    fun addBackButton(layout: FrameLayout, viewer: CommonPhotoViewer) {
        try {
            val back = AppCompatImageView(layout.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    24.dpI(),
                    24.dpI()
                ).apply {
                    gravity = android.view.Gravity.TOP or android.view.Gravity.START
                    marginStart = 20.dpI()
                    topMargin = StatusBarHelper.getStatusBarHeight() + 18.dpI()
                }
                setImageDrawable(
                    getTintedDrawable(
                        "ai_pic2_top_bar_back.png",
                        Color.parseColor("#FFFFFF")
                    )
                )
            }
            back.setOnClickListener(CommonPhotoViewerClickListener(viewer))
            layout.addView(back)
        } catch (_: Exception) {
        }
    }

    /**
     * Adds only the top bar with its back icon; needMoreButton is false, so no more or share icon
     * appears.
     */
    fun addTopBar(layout: FrameLayout, viewer: CommonPhotoViewer) {
        try {
            val topBar = buildTopBar(viewer, false)
            layout.addView(topBar)
        } catch (_: Exception) {
        }
    }

    /**
     * Both bars are built before either is added, so an exception in either builder leaves the
     * layout untouched. The top bar is added last and draws above the bottom bar where they
     * overlap.
     */
    fun addBarsWithWatermark(
        layout: FrameLayout,
        viewer: CommonPhotoViewer,
        supportWaterMark: Boolean?
    ) {
        try {
            val bottomBar = buildBottomBar(viewer, supportWaterMark)
            val topBar = buildTopBar(viewer, true)
            layout.addView(bottomBar)
            layout.addView(topBar)
        } catch (_: Exception) {
        }
    }

    /**
     * Same as addBarsWithWatermark, but with no watermark and no more or share icons.
     */
    fun addPreviewBars(layout: FrameLayout, viewer: CommonPhotoViewer) {
        try {
            val bottomBar = buildBottomBar(viewer, false)
            val topBar = buildTopBar(viewer, false)
            layout.addView(bottomBar)
            layout.addView(topBar)
        } catch (_: Exception) {
        }
    }

    /**
     * Opens the image editor for the given context; null or any other variant does nothing. takeIf
     * treats both null and empty strings as missing, but the last fallback in each chain is passed
     * even if it is empty or null.
     */
    fun openEditor(editContext: ImageSource?) {
        when (editContext) {
            is ImageSource.NativeImage -> {
                //先取image.preview_url，然后取cdnUrl，然后ai_image_url，最后取url
                val image = editContext.image
                if(PelreTo.getBoolean("cms_as_idea_cache_enter_editor_opt",true)){
                    val imgUrl = image?.preview_url.takeIf {!it.isNullOrEmpty() } ?:
                    image?.cdnUrl.takeIf { !it.isNullOrEmpty() }
                    ?: image?.ai_image_url.takeIf{ !it.isNullOrEmpty() }
                    ?: image?.url
                    MellaZoImageHelper.openFromUrl(
                        imgUrl
                    )
                }else{
                    // With the flag off, preview_url and cdnUrl are skipped and only ai_image_url,
                    // then url, are tried.
                    val imgUrl = image?.ai_image_url.takeIf { !it.isNullOrEmpty() }
                        ?: image?.url
                    MellaZoImageHelper.openFromUrl(
                        imgUrl
                    )
                }
            }

            is ImageSource.AsImage -> {
                // The two branches differ in URL choice and fid handling: this branch replaces a
                // null fid with an empty string, while the other branch passes fid through as it
                // is.
                if(PelreTo.getBoolean("cms_as_idea_cache_enter_editor_opt",true)) {
                    // 优先使用预览图，其次取原图
                    val imgUrl = editContext.images?.previewUrl.takeIf { !it.isNullOrEmpty() }
                        ?: editContext.images?.targetUrl
                    // Java method: arguments in order url, enterTemplateFinal, fid, enterFrom,
                    // useImageCache.
                    MellaZoImageHelper.enterEditorFromAlbum(
                        imgUrl,
                        false,
                        editContext.images?.fid ?: "",
                        "ai_pic_album",
                        true
                    )
                }else {
                    MellaZoImageHelper.enterEditorFromAlbum(
                        editContext.images?.targetUrl,
                        false,
                        editContext.images?.fid,
                        "ai_pic_album",
                        true
                    )
                }
            }

            else -> {}
        }
    }

}
