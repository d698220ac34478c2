/*
 * Shows one asset page as a zoomable image with overlays, driven by per-item slices of a shared
 * store state. bindData starts collectors that set the image from a local path, dispatch a refresh
 * when the item's URL changes, swap in the initial image while the item is in compare state, and
 * toggle two loading overlays. When the zoomable view reports its image ready,
 * updateLayoutForImage maps the image bounds into view coordinates and hands them to
 * ControlContainer, which places the top bar over the image. The flags imageRequested and
 * bitmapShown are shared by loadImage, showBitmap and hideBitmapImage: showBitmap shows a bitmap
 * only while a request is open and recycles it otherwise.
 */
package com.alrivik.feature.selsara.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope

import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId
import com.bririlin.scank.feature.assetedit.RefreshItemImageAction
import com.alrivik.feature.selsara.view.AssetPreviewTopBar
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.study.edit.imgpreview.DynamicPreviewRectContainer
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView
import com.alrivik.feature.study.main.paint.aitools.AIToolsPaintLoadingView
import com.alrivik.feature.study.result.imagebg.region.ImageSource
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView
import com.ucweb.common.util.thread.ThreadManager

import file.detect.FileUtil2

import app.image2.ImageUtils2
import app.sysinfo.DimenUtil

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The view is built with a store argument instead of the standard View constructors, so the lint
 * check for those constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class AssetImageItemView(context: Context, private val store: Store<AssetEditState>, ) : BaseItemLifeCycleView(context) {

    private val scaleImageView: SubsamplingScaleImageView
    private val originImageView: ImageView
    private val controlContainer: ControlContainer
    val topBar: AssetPreviewTopBar
    private val loadingView: StatefulPageImageView.LoadingView
    private val lostImageView: ImageView
    private val paintLoadingView: AIToolsPaintLoadingView
    /**
     * True while originImageView shows a bitmap over the hidden zoomable view; loadImage returns
     * early while it is set.
     */
    private var bitmapShown = false
    /**
     * Set by loadImage and cleared by hideBitmapImage; showBitmap checks it to decide whether to
     * show or recycle an incoming bitmap.
     */
    private var imageRequested = false
    /**
     * Mirrors the download loading indicator; the compare collector does nothing while it is true.
     */
    private var loading = false
    /**
     * Last bound id; the compare collector reads this field rather than the id captured by
     * bindData.
     */
    private var itemId: ItemId? = null
    /**
     * Collector jobs for the current binding, cancelled on rebind so only one item's state drives
     * this view.
     */
    private val bindJobs = mutableListOf<Job>()

    val isShowingLoading: Boolean
        get() = loading

    /**
     * Children are added bottom to top: zoomable view, plain image, control container, loading
     * view, lost-image icon, paint loading overlay. -1 is MATCH_PARENT and -2 WRAP_CONTENT.
     */
    init {
        clipChildren = true
        clipToPadding = true
        scaleImageView = SubsamplingScaleImageView(context)
        var layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(-1, -1)
        layoutParams.gravity = Gravity.CENTER
        scaleImageView.setMinimumScaleType(6)
        addView(scaleImageView, layoutParams)
        originImageView = ImageView(context)
        originImageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
        addView(originImageView, layoutParams)
        controlContainer = ControlContainer(context)
        addView(controlContainer, LinearLayout.LayoutParams(-1, -1))
        topBar = AssetPreviewTopBar(context)
        topBar.setVisibility(View.GONE)
        layoutParams = FrameLayout.LayoutParams(-1, -2)
        layoutParams.topMargin = DimenUtil.dpToPx(14f)
        layoutParams.leftMargin = DimenUtil.dpToPx(14f)
        layoutParams.rightMargin = DimenUtil.dpToPx(14f)
        layoutParams.gravity = Gravity.TOP
        // The top bar sits inside dynamicRectLayer, so it follows the display rect of the image
        // rather than the whole view.
        controlContainer.dynamicRectLayer.addView(topBar, layoutParams)
        layoutParams = FrameLayout.LayoutParams(-1, -1)
        loadingView =
            StatefulPageImageView.LoadingView(context)
        loadingView.setVisibility(View.INVISIBLE)
        addView(loadingView, layoutParams)
        lostImageView = ImageView(context)
        lostImageView.setImageResource(R.drawable.ic_pic_lost)
        lostImageView.setVisibility(View.GONE)
        layoutParams = FrameLayout.LayoutParams(-2, -2)
        layoutParams.gravity = Gravity.CENTER
        addView(lostImageView, layoutParams)
        paintLoadingView = AIToolsPaintLoadingView(context)
        paintLoadingView.setVisibility(View.GONE)
        layoutParams = FrameLayout.LayoutParams(-1, -1)
        layoutParams.gravity = Gravity.CENTER
        addView(paintLoadingView, layoutParams)
        // bitmapShown is still false here, so this only clears imageRequested.
        hideBitmapImage()
    }

    /**
     * A null or empty path returns at once and leaves whatever image was set before.
     */
    private fun setImageBitmap(path: String?) {
        if (TextUtils.isEmpty(path)) return
        val source: ImageSource = ImageSource.c(path!!)
        scaleImageView.setImage(source)
        // Each time the image becomes ready, its reported width and height feed
        // updateLayoutForImage.
        scaleImageView.setImageReadyListener { width: Int, height: Int ->
            updateLayoutForImage(
                this,
                width,
                height
            )
        }
    }



    /**
     * imageRequested is set before the early returns, so a bitmap that arrives later is still
     * shown. Decoding needs a ready zoomable view and a non-empty visible rect.
     */
    private fun loadImage(path: String) {
        if (TextUtils.isEmpty(path)) return
        imageRequested = true
        if (bitmapShown) return
        val introView: SubsamplingScaleImageView = scaleImageView
        if (!introView.isReady()) return
        val scaleW: Int = introView.getSWidth()
        val scaleH: Int = introView.getSHeight()
        val displayWidth: Int = introView.getWidth()
        val visibleRect = Rect()
        introView.B0(visibleRect)
        val decodeRegion = RectF()
        if (visibleRect.width() == 0 || visibleRect.height() == 0) {
            return
        }
        // Converts the visible rect to fractions of the source size. Example: source 4000x3000,
        // visible (1000,750,3000,2250) gives (0.25,0.25,0.75,0.75).
        decodeRegion[visibleRect.left / scaleW.toFloat(), visibleRect.top / scaleH.toFloat(), visibleRect.right / scaleW.toFloat()] =
            visibleRect.bottom / scaleH.toFloat()
        if (TextUtils.isEmpty(path)) return
        // With a nonzero EXIF rotation, the fractional region goes through rotateRectF; the task
        // then gets the path, region, view width, rotation and this view.
        val rotation: Int = ImageUtils2.getExifRotation(path)
        var rotatedDecodeRegion = decodeRegion
        if (rotation != 0) {
            rotatedDecodeRegion = ImageUtils2.rotateRectF(rotatedDecodeRegion, rotation)
        }
        ThreadManager.g(RegionDecodeTask(path, rotatedDecodeRegion, displayWidth, rotation, this))
    }

    /**
     * Delegating to the zoomable view lets a parent see whether the image can still pan before it
     * takes the gesture.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return scaleImageView.canScrollHorizontally(direction)
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return scaleImageView.canScrollVertically(direction)
    }

    /**
     * Cancels the previous binding's collectors, then launches five on lifecycleScope. index is
     * used only in RefreshItemImageAction.
     */
    fun bindData(itemId: ItemId, index: Int) {
        this.itemId = itemId
        bindJobs.forEach { it.cancel() }
        bindJobs.clear()
        val scope = lifecycleScope
        bindJobs += scope.launch {
            // Each emission pairs the item's path to show with its image size. A missing item
            // gives a null path and size DEFAULT_VALUE.
            collectFlow(store.state.map { state ->
                val showOrigin = store.state.value.showOriginImage
                val itemState = state.itemStateMap[itemId]
                val path = itemState?.getShowImagePath(showOrigin)
                val imageSize = itemState?.imageSize ?: DEFAULT_VALUE.toLong()
                VmPair(path, imageSize)
            }) { pair ->
                val path: String? = pair.first
                // When the file exists, the ready check is enabled and the path set. Otherwise the
                // check is disabled and setImageBitmap(null) changes nothing.
                if (FileUtil2.fileExists(path)) {
                    scaleImageView.setEnableCheckReady(true)
                    setImageBitmap(path)
                } else {
                    scaleImageView.setEnableCheckReady(false)
                    setImageBitmap(null)
                }
            }
        }
        // Each emission of the item's URL to show dispatches a refresh for this item and index.
        bindJobs += lifecycleScope.launch  {
            collectFlow(store.state.map { state ->
                val showOrigin = store.state.value.showOriginImage
                val itemState = state.itemStateMap[itemId]
                itemState?.getShowImageUrl(showOrigin)
            }) {
                store.dispatch(RefreshItemImageAction(itemId, index))
            }
        }

        bindJobs += lifecycleScope.launch  {
            // True shows the initial image: a local file is region-decoded through loadImage, else
            // a non-empty URL is loaded by ImageUrlLoadTask. Any other value hides the overlay
            // bitmap.
            collectFlow(store.state.map { state -> state.itemStateMap[itemId]?.isCompareState }) { showCompare ->
                if (showCompare == true) {
                    if (loading) return@collectFlow
                    // the currently bound item
                    val currentState = store.state.value
                    val imgPath =
                        currentState.itemStateMap[this@AssetImageItemView.itemId]?.initImgState?.imagePath ?: return@collectFlow
                    val imgUrl =
                        currentState.itemStateMap[this@AssetImageItemView.itemId]?.initImgState?.imageUrl
                    val checkReady = true
                    setEnableCheckReady(checkReady)
                    if (FileUtil2.fileExists(imgPath)) {
                        loadImage(imgPath)
                        return@collectFlow
                    }
                    if (!imgUrl.isNullOrEmpty()) {
                        ThreadManager.g(ImageUrlLoadTask(imgUrl, this@AssetImageItemView))
                    }
                } else {
                    hideBitmapImage()
                }
            }
        }
        // Maps the item's download-loading flag to startLoading or stopLoading, which also update
        // the loading field.
        bindJobs += lifecycleScope.launch {
            collectFlow(store.state.map { state ->
                state.itemStateMap[itemId]?.showImageDownloadLoading
            }) { loading ->
                if (loading == true) {
                    ThreadManager.E {
                        startLoading(this@AssetImageItemView)
                    }
                } else {
                    ThreadManager.E {
                        stopLoading(this@AssetImageItemView)
                    }
                }
            }
        }
        // Starts or stops the paint overlay's scan to follow the item's wipe-write loading flag.
        bindJobs += lifecycleScope.launch {
            collectFlow(store.state.map { state ->
                state.itemStateMap[itemId]?.showWipeWriteLoading
            }) { loading ->
                if (loading == true) {
                    paintLoadingView.startScan()
                } else {
                    paintLoadingView.stopScan()
                }
            }
        }
    }

    /**
     * Always closes the open request. If a bitmap is shown, it switches back to the zoomable view,
     * then detaches and recycles the bitmap. Detaching first keeps the ImageView from drawing a
     * recycled bitmap.
     */
    fun hideBitmapImage() {
        imageRequested = false
        if (!bitmapShown) {
            return
        }
        bitmapShown = false
        val imageView = originImageView
        imageView.setVisibility(View.INVISIBLE)
        scaleImageView.setVisibility(View.VISIBLE)
        val drawable = imageView.getDrawable()
        if (drawable is BitmapDrawable) {
            val bitmap: Bitmap? = drawable.getBitmap()
            imageView.setImageBitmap(null)
            if (bitmap != null) bitmap.recycle()
        }
    }

    /**
     * After the base lifecycle teardown, resets visible state: hides the top bar and lost icon and
     * stops the loading indicator.
     */
    fun onDestroy() {
        lifecycleOnDestroy()
        topBar.setVisibility(View.GONE)
        scaleImageView.n0(true)
        ThreadManager.E {
            stopLoading(this)
        }
        lostImageView.setVisibility(View.GONE)
    }

    /**
     * Only the zoomable view gets this horizontal padding; showBitmap pads the plain image
     * separately.
     */
    fun setActualViewPadding(padding: Int) {
        scaleImageView.setPadding(padding, 0, padding, 0)
    }

    fun setEnableCheckReady(enableCheckReady: Boolean) {
        scaleImageView.setEnableCheckReady(enableCheckReady)
    }

    /**
     * Holds dynamicRectLayer and sizes and places it from displayRect. With no rect it keeps the
     * default FrameLayout layout.
     */
    private inner class ControlContainer(context: Context) :
        FrameLayout(context) {
        val dynamicRectLayer: FrameLayout

        /**
         * Image bounds in view coordinates, set from updateLayoutForImage.
         */
        private var displayRect: RectF? = null

        private val minWidth: Int = DimenUtil.dpToPx(162f)

        init {
            dynamicRectLayer =
                 DynamicPreviewRectContainer(
                    context
                )
            addView(dynamicRectLayer, LinearLayout.LayoutParams(-1, -1))
        }

        /**
         * Requests a new layout so onMeasure and onLayout apply the new rect.
         */
        fun setDisplayRect(rect: RectF?) {
            displayRect = rect
            this@AssetImageItemView.controlContainer.requestLayout()
        }

        /**
         * Top follows the rect's top. Left is the smaller of the centred position and the rect's
         * left. Example: container 1080, layer 600 centres at 240; a rect left of 100 moves it to
         * 100, and a rect left of 300 keeps 240.
         */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            displayRect?.let {
                val layerTop: Int = displayRect!!.top.toInt()
                var layerLeft = (((measuredWidth - dynamicRectLayer.measuredWidth) / 2) * 1.0f).toInt()
                layerLeft = min(layerLeft * 1.0f, displayRect!!.left * 1.0f).toInt()
                dynamicRectLayer.layout(
                    layerLeft, layerTop,
                    layerLeft + dynamicRectLayer.measuredWidth, layerTop + dynamicRectLayer.measuredHeight
                )
            }
        }

        /**
         * Remeasures the layer to exactly max(rect width, minWidth) with the parent's height spec.
         * Example: at density 3 minWidth is 486px, so a 400px rect gives 486 and a 900px rect
         * gives 900.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            if (displayRect != null) {
                val layerWidth =
                    max(
                        (displayRect!!.width() * 1.0f).toDouble(), minWidth * 1.0f.toDouble()
                    ).toInt()
                dynamicRectLayer.measure(
                    MeasureSpec.makeMeasureSpec(layerWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec
                )
            }
        }
    }

    companion object {
        /**
         * Image size used when the item has no state.
         */
        const val DEFAULT_VALUE = 0
        private fun startLoading(view: AssetImageItemView) {
            view.loading = true
            view.loadingView.show()
        }

        private fun stopLoading(view: AssetImageItemView) {
            view.loading = false
            view.loadingView.hide()
        }

        /**
         * With a request open, shows the bitmap in the plain image view over the hidden zoomable
         * view. A positive translateX is applied as left and right padding, so the bitmap is inset
         * by the same amount. With no request open, the bitmap is recycled.
         */
        fun showBitmap(
            view: AssetImageItemView,
            bitmap: Bitmap?
        ) {
            if (view.imageRequested) {
                view.bitmapShown = true
                val introView: SubsamplingScaleImageView = view.scaleImageView
                introView.setVisibility(View.INVISIBLE)
                val imageView = view.originImageView
                imageView.setImageBitmap(bitmap)
                introView.setVisibility(View.INVISIBLE)
                if (introView.getTranslateX() > 0) {
                    imageView.setPadding(introView.getTranslateX(), 0, introView.getTranslateX(), 0)
                } else {
                    imageView.setPadding(0, 0, 0, 0)
                }
                imageView.setVisibility(View.VISIBLE)
            } else if (bitmap != null) {
                bitmap.recycle()
            }
        }

        /**
         * Acts only when the zoomable view is ready. The matrix from it maps (0,0,width,height) to
         * screen bounds. Example: 1000x500 scaled by 1.08 and moved by (0,400) gives
         * (0,400,1080,940). The top bar and display rect update before the zero-size check. The
         * paint overlay then takes the bounds' size with 30dp top and bottom margins.
         */
        private fun updateLayoutForImage(
            view: AssetImageItemView,
            width: Int,
            height: Int
        ) {
            if (view.scaleImageView.isReady) {
                val matrix = Matrix()
                view.scaleImageView.c0(matrix)
                val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
                matrix.mapRect(bounds)
                view.topBar.setVisibility(View.VISIBLE)
                view.controlContainer.setDisplayRect(bounds)
                val imgWidth = bounds.width().toInt()
                val imgHeight = bounds.height().toInt()
                if (imgWidth == 0 || imgHeight == 0) {
                    return
                }
                val loadingView = view.paintLoadingView
                val layoutParams = loadingView.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = imgWidth
                layoutParams.height = imgHeight
                layoutParams.topMargin = DimenUtil.dpToPx(30f)
                layoutParams.bottomMargin = DimenUtil.dpToPx(30f)
                loadingView.setLayoutParams(layoutParams)
            }
        }

        /**
         * A null path is ignored; otherwise it goes to loadImage.
         */
        fun loadImagePath(view: AssetImageItemView, path: String?) {
            path?.let { view.loadImage(it) }
        }
    }
}
