/*
 * Displays one item of an asset-edit store as a white card with A4 proportions, holding a centred
 * image and a "position/total" badge. bindData collects the store's state, derives the item's
 * image path and passes it to showImage. showImage resizes the image view to fit the card while
 * keeping the image's aspect ratio. It then decodes the bitmap on a background executor and
 * applies it on the main thread only if the view's tag still matches. Each rebind cancels the
 * previous collection, each new load disposes the previous one, and completion of the lifecycle
 * scope's job disposes any pending load.
 */
package com.alrivik.feature.selsara.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId
import com.bririlin.scank.feature.assetedit.RefreshItemImageAction
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.brivanix.utils.LegacyImageUtils
import com.ucweb.common.util.thread.ThreadManager
import files.FileUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.schedulers.ExecutorScheduler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import io.reactivex.Observable as Observable2
import app.context2.ScreenInfo
import ui.drawable.ShapeDrawables
import app.sysinfo.DimenUtil
import kotlin.math.min

@SuppressLint("ViewConstructor")
class AssetPdfItemView(
    context: Context,
    private val store: Store<AssetEditState>
) : BaseItemLifeCycleView(context) {

    /**
     * Both views are created through factories on first access; init reads them straight away, so
     * they exist once construction ends.
     */
    private val imageViewLazy = lazy(ItemImageViewFactory(context))
    private val tvIndexLazy = lazy(ItemTextViewFactory(context))

    private val imageView get() = imageViewLazy.value
    private val tvIndex get() = tvIndexLazy.value

    /**
     * Replaced on every bindData call, so only the most recently bound item drives this view.
     */
    private var bindJob: Job? = null
    /**
     * Disposed before each new load and when the lifecycle scope's job completes.
     */
    private var imageDisposable: Disposable? = null

    init {
        val contentWidth = getContentWidth()
        imageView.apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            setImageResource(R.drawable.asset_img_placeholder)
        }
        addView(imageView)
        tvIndex.apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(20f)
            ).apply {
                marginStart = DimenUtil.dpToPx(8f)
                topMargin = DimenUtil.dpToPx(8f)
            }
            setPadding(DimenUtil.dpToPx(8f), 0, DimenUtil.dpToPx(8f), 0)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f).toFloat())
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            setTextColor(Color.WHITE)
            background = ShapeDrawables.createRoundedShape(-1726405832, 4f)
        }
        addView(tvIndex)

        // Card height is width × 297 / 210 with integer division, e.g. a content width of 1000 px
        // gives 297000 / 210 = 1414 px.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            (contentWidth * 297) / 210
        ).apply {
            marginStart = DimenUtil.dpToPx(14f)
            marginEnd = DimenUtil.dpToPx(14f)
            topMargin = DimenUtil.dpToPx(7f)
            bottomMargin = DimenUtil.dpToPx(7f)
        }

        setBackgroundColor(Color.WHITE)
        lifecycleScope.coroutineContext[Job]?.invokeOnCompletion { imageDisposable?.dispose() }
    }

    @SuppressLint("SetTextI18n")
    fun bindData(
        itemId: ItemId,
        position: Int,
    ) {
        // Without this cancel, a reused view would keep reacting to the previously bound item's
        // state.
        bindJob?.cancel()
        bindJob = lifecycleScope.launch {
            // If the item is absent from itemStateMap, the path stays null and showImage returns
            // early, leaving the current image as it is.
            store.state.map {
                var imagePath: String? = null
                val showOriginImage = store.state.value.showOriginImage
                var imageSize = 0L
                val itemDataState = it.itemStateMap[itemId]
                if (itemDataState != null) {
                    imagePath = itemDataState.getShowImagePath(showOriginImage)
                    imageSize = itemDataState.imageSize
                }
                VmPair(imagePath, imageSize)
            }.collectFlow {
                showImage(it.first)
            }
        }
        // The badge is 1-based, e.g. position 0 in a list of 5 ids shows "1/5".
        tvIndex.text = "${position + 1}/${store.state.value.itemIdList.size}"
        // Dispatched after the collector starts, so a refreshed path arrives through the flow
        // above.
        store.dispatch(RefreshItemImageAction(itemId))
    }

    private fun showImage(imagePath: String?) {
        // A null path or a missing file keeps whatever image is already shown.
        if (imagePath == null || !FileUtils.isFileExists(imagePath)) return
        val size = LegacyImageUtils.getImageSize(imagePath)
        val imgWidth = size[0].toFloat()
        val imgHeight = size[1].toFloat()

        val imgRatio = imgWidth * 1.0f / imgHeight

        var contentWidth = getContentWidth()
        var contentHeight = getContentHeight()

        val itemRatio = contentWidth * 1.0f / contentHeight
        // The tag ties a pending bitmap load to this file and view, so stale results are ignored.
        val tag = "${imagePath}_${hashCode()}_${FileUtils.getFileStamp(imagePath)}"
        // Fits the image inside the card, e.g. with a 1000×1414 card, a 2000×1000 image (ratio 2 >
        // 0.707) becomes 1000×500, while a 1000×2000 image becomes 707×1414.
        if (imgRatio > itemRatio) {
            contentHeight = (imgHeight * (contentWidth.toFloat() / imgWidth)).toInt()
        } else {
            contentWidth = (imgWidth * (contentHeight / imgHeight)).toInt()
        }
        imageView.layoutParams.width = contentWidth
        imageView.layoutParams.height = contentHeight
        imageView.requestLayout()
        imageView.tag = tag

        // A later showImage call replaces the tag, so a bitmap from a superseded load is dropped.
        fun setBitmapIfTagMatches(bitmap: Bitmap) {
            if (imageView.tag != null && imageView.tag == tag) {
                imageView.setImageBitmap(bitmap)
            }
        }
        imageDisposable?.dispose()
        // Decoding runs on the ThreadManager executor, and the result is delivered on the main
        // thread, where view changes are made.
        imageDisposable = Observable2
            .just(imagePath)
            .map(PdfBitmapMapper(PdfThumbLoader()))
            .subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PdfItemConsumer(::setBitmapIfTagMatches))
    }

    /**
     * Uses the shorter screen side minus 14 dp on each side, so the card width stays the same in
     * portrait and landscape.
     */
    private fun getContentWidth() = min(
        ScreenInfo.displayMetrics.widthPixels,
        ScreenInfo.displayMetrics.heightPixels,
    ) - DimenUtil.dpToPx(14f) * 2

    // A4 page proportions (297 x 210).
    private fun getContentHeight() = (getContentWidth() * 297) / 210

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
