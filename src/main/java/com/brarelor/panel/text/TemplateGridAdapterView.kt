/*
 * Builds one square grid cell: an image view filling a fixed-size inner container, with a small
 * download-state icon pinned to its top-left corner. The cell size is worked out from the screen
 * width so that four cells and their gaps fit across a row. Callers style the image through the
 * background, overlay and click setters, then call collectDownloadState on each bind. That call
 * cancels the previous collection and follows the downloader's state flow on the main thread,
 * hiding the icon, showing a static icon or showing a spinning one as states arrive.
 */
package com.brarelor.panel.text

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.dimen2.PxConverter
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import com.alrivik.ui.resource.ResourceUtil
import com.brarelor.panel.text.DpSize16Provider
import com.brarelor.panel.text.DpSize2Provider
import com.brarelor.panel.text.ConfiguredImageViewFactory
import com.brarelor.panel.text.ImageViewFactory
import com.brarelor.panel.text.RotationAnimatorFactory
import com.brarelor.panel.text.NullableCallbackClickListener

class TemplateGridAdapterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Each child view, size and animator is created by its factory on first read and kept for the
     * life of the cell. The init block reads both views, the size and the margin at once, while
     * the animator is created only when a state first touches it.
     */
    private val downloadStateIVSizeLazy = lazy(DpSize16Provider() as () -> Int)
    private val downloadStateIVMarginLazy = lazy(DpSize2Provider() as () -> Int)
    private val gridImageViewLazy = lazy(ConfiguredImageViewFactory(context) as () -> ImageView)
    private val downloadStateIVLazy = lazy(ImageViewFactory(context) as () -> ImageView)
    private val downloadStateIVAnimatorLazy = lazy(RotationAnimatorFactory(this) as () -> ObjectAnimator)

    private val downloadStateIVMargin: Int get() = downloadStateIVMarginLazy.value
    private val downloadStateIVSize: Int get() = downloadStateIVSizeLazy.value

    /**
     * Recomputed on each read from the whole screen width, not the parent's width: two 12-unit
     * outer margins and three 2-unit gaps between four columns are subtracted, then the rest is
     * divided by four. Example: width 1080 with toPixels(12)=36 and toPixels(2)=6 gives (1080 - 72
     * - 18) / 4 = 247, with the remainder dropped by integer division.
     */
    private val itemSize: Int
        get() {
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val spacingInPx = PxConverter.toPixels(2) * 3
            val marginInPx = PxConverter.toPixels(12) * 2
            return (screenWidth - marginInPx - spacingInPx) / 4
        }

    val gridImageView: ImageView get() = gridImageViewLazy.value

    val downloadStateIV: ImageView get() = downloadStateIVLazy.value

    val downloadStateIVAnimator: ObjectAnimator get() = downloadStateIVAnimatorLazy.value

    init {
        PxConverter.toPixels(85)
        val itemSize = this.itemSize
        // The inner container carries the fixed square size and the outer cell wraps it. The grid
        // image is added first, so the state icon added after it draws on top.
        val container = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
            addView(gridImageView)
            val downloadStateIVLayoutParams =
                LayoutParams(downloadStateIVSize, downloadStateIVSize).apply {
                    leftMargin = downloadStateIVMargin
                    topMargin = downloadStateIVMargin
                }
            addView(downloadStateIV, downloadStateIVLayoutParams)
        }
        addView(container)
    }

    fun setGridBackground(drawable: GradientDrawable) {
        gridImageView.background = drawable
    }

    /**
     * Clearing before adding leaves only the drawable from the latest call in the overlay. The
     * bounds come from the image view's current size, so a call made before the view is laid out
     * gives a zero-sized overlay.
     */
    fun setGridOverlay(drawable: GradientDrawable) {
        gridImageView.overlay.clear()
        val resultDrawable: Drawable = drawable.mutate()
        resultDrawable.setBounds(
            0, 0,
            gridImageView.width, gridImageView.height
        )
        gridImageView.overlay.add(resultDrawable)
    }

    fun setClickCallback(callback: (() -> Unit)?) {
        gridImageView.setOnClickListener(
            NullableCallbackClickListener(callback)
        )
    }

    /** The collection started by the last bind; a new bind replaces it. */
    private var downloadStateJob: Job? = null

    /**
     * Shows the download state of [nodeWrapper]'s resource (the downloader's state for its
     * resourceId; none without one) until it reaches a terminal state. Called on each bind.
     */
    fun collectDownloadState(nodeWrapper: NodeWrapper) {
        // Cancelling first keeps a reused cell from applying the previous item's states after it
        // is bound to a new one. With no resourceId the flow is null, so the new coroutine ends at
        // once and leaves the icon as it was.
        downloadStateJob?.cancel()
        val flow = nodeWrapper.resourceId?.let { AsRDownloader.instance.getDownloadState(it) }
        downloadStateJob = CoroutineScope(Dispatchers.Main).launch { collectDownloadState(flow) }
    }

    private suspend fun collectDownloadState(flow: MutableStateFlow<AsDownloadState>?) {
        // Completed, failure and started states cancel the withContext block's scope, which ends
        // the collection so that the coroutine finishes. Progress states keep it running and call
        // start on the spinner for each emission.
        flow?.collect { state ->
            withContext(Dispatchers.Main) {
                when (state) {
                    is AsDownloadState.Completed -> {
                        downloadStateIVAnimator.end()
                        downloadStateIV.visibility = GONE
                        this.cancel()
                    }
                    is AsDownloadState.DownloadFailure, is AsDownloadState.DownloadStarted -> {
                        downloadStateIVAnimator.end()
                        downloadStateIV.visibility = VISIBLE
                        downloadStateIV.setImageBitmap(
                            ResourceUtil.getBitmap("brarelor_tool_panel_resource_download.png")
                        )
                        this.cancel()
                    }
                    is AsDownloadState.DownloadProgress -> {
                        downloadStateIV.visibility = VISIBLE
                        downloadStateIV.setImageBitmap(
                            ResourceUtil.getBitmap("brarelor_tool_panel_resource_downloading.png")
                        )
                        downloadStateIVAnimator.start()
                    }
                    else -> Unit
                }
            }
        }
    }

    companion object {

        const val INITIAL_STATE = 0
    }

}
