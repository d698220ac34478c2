/*
 * Shows one asset thumbnail as a rounded, center-cropped image under a full-size overlay view, and
 * keeps it in step with a shared edit-state store. bindData starts three coroutines in the view's
 * lifecycle scope. The first maps the item's state to an image path and loads it with Glide. The
 * second dispatches a refresh action for the item each time its image URL mapping emits. The third
 * marks the view selected when the store's focus index equals its position. Rebinding cancels the
 * earlier coroutines, so one view can be reused for another item.
 */
package com.alrivik.feature.selsara.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId
import com.bririlin.scank.feature.assetedit.RefreshItemImageAction
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import app.sysinfo.DimenUtil
import app.fileio2.FileUtils2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class AssetThumbItemView(context: Context, private val store: Store<AssetEditState>) : BaseItemLifeCycleView(context) {
    companion object { const val DEFAULT_VALUE = 0 }

    /**
     * Created on first access, which is the addView call in init, so the placeholder shows until a
     * real path loads.
     */
    private val imageViewLazy = lazy {
        RoundedImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            cornerRadius = DimenUtil.dp2px(8f).toFloat()
            setImageResource(R.drawable.asset_img_placeholder)
        }
    }
    private val imageView: RoundedImageView by imageViewLazy

    private val glideLazy = lazy { Glide.with(context) }
    private val glide by glideLazy

    private val bindJobs = mutableListOf<Job>()

    init {
        // The image is added first and the overlay second, so the overlay is drawn on top of the
        // image.
        addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(View(context).apply {
            setBackgroundResource(R.drawable.fg_sample_selector)
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private fun showImage(path: String?) {
        // A null or missing path returns early, so whatever image is already shown stays.
        if (!FileUtils2.exists(path)) {
            return
        }
        // Include the modification time so an edited file at the same path is reloaded.
        val signature = path + "_" + FileUtils2.lastModified(path)
        // For path /a.jpg last modified at 1000, the key is /a.jpg_1000. Disk caching is off, so
        // each load reads the file itself.
        try {
            glide.load(path)
                .signature(ObjectKey(signature))
                .apply(RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView)
        } catch (e: Exception) {
            // load failures are ignored
        }
    }

    private suspend fun collectImagePath(id: ItemId) {
        store.state
            .map {
                val showOrigin = store.state.value.showOriginImage
                val itemState = it.itemStateMap[id]
                // Each store emission is reduced to this pair. An item missing from the map gives
                // a null path and size 0.
                VmPair(
                    itemState?.getShowImagePath(showOrigin),
                    itemState?.imageSize ?: 0L
                )
            }.collectFlow { (imagePath, _) ->
                showImage(imagePath)
            }
    }

    private suspend fun collectRefreshImage(id: ItemId, position: Int) {
        store.state
            .map {
                val showOrigin = store.state.value.showOriginImage
                val itemState = it.itemStateMap[id]
                itemState?.getShowImageUrl(showOrigin)
            }.collectFlow {
                // The dispatch passes both id and position, and it runs for each emitted URL,
                // including null.
                store.dispatch(RefreshItemImageAction(id, position))
            }
    }

    private suspend fun collectSelection(position: Int) {
        store.state
            .map { it.focusIndex }
            .collectFlow {
                // With focusIndex 3, only the view bound at position 3 becomes selected, and all
                // others are cleared.
                isSelected = it == position
            }
    }

    /**
     * Each call starts three collectors in the lifecycle scope; those of the previous call are
     * cancelled first.
     */
    fun bindData(itemId: ItemId, index: Int) {
        // Cancelling first stops collectors for the old item and position from updating this view
        // after it is rebound.
        bindJobs.forEach { it.cancel() }
        bindJobs.clear()
        bindJobs += lifecycleScope.launch {
            collectImagePath(itemId)
        }
        bindJobs += lifecycleScope.launch {
            collectRefreshImage(itemId, index)
        }
        bindJobs += lifecycleScope.launch {
            collectSelection(index)
        }
    }
}
