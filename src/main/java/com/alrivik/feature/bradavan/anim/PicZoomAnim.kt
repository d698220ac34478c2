/*
 * Runs a zoom transition between a picture's on-screen box and the viewer, and falls back to
 * TranslateV2Anim when it can't. removeAnimatorListener starts the entry: if the source picture
 * has a local file and a visible box, it loads the bitmap into the animation layer and then runs a
 * 0-to-1 ValueAnimator; otherwise it delegates. addAnimatorListener starts the exit by reversing
 * that same animator, so a zoom exit is possible only after a zoom entry has created it. Each run
 * attaches an update listener for the frames and a listener that restores the layers and forwards
 * to the caller's listener.
 */
package com.alrivik.feature.bradavan.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.webkit.ValueCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.model.EntryAnimVModel
import com.alrivik.feature.bradavan.model.PicInfo
import com.alrivik.feature.bradavan.view.LayerContainer
import app.bradavan.load.PicLoader
import app.context2.ScreenInfo

class PicZoomAnim(
    private val bradaVanVModel: BradaVanVModel,
    bradaVanContext: BradaVanContext,
    entryAnimVModel: EntryAnimVModel,
    layerContainer: LayerContainer
) : BaseViewerAnim(entryAnimVModel, layerContainer) {

    private val translateAnim: TranslateV2Anim =
        TranslateV2Anim(bradaVanVModel, bradaVanContext, entryAnimVModel, layerContainer)

    /**
     * Created by startEnterAnim and reversed by startExitAnim; it stays null when the entry took
     * the translate path.
     */
    private var animator: ValueAnimator? = null

    private class BitmapLoadTarget(
        startTime: Long,
        private val picInfo: PicInfo?,
        private val zoomAnim: PicZoomAnim,
        private val callback: ValueCallback<Boolean>
    ) : SimpleTarget<Bitmap>() {

        /**
         * The decoded size, which may be reduced by the override in loadBitmap, is stored in
         * picInfo before the bitmap is shown.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            picInfo?.animPicWidth = resource.width
            picInfo?.animPicHeight = resource.height
            zoomAnim.layerContainer.animLayer.imageView.setBitmap(resource)
            callback.onReceiveValue(true)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callback.onReceiveValue(false)
        }
    }

    /**
     * Background and function-layer alphas are read before the reverse starts and passed to
     * ExitUpdateListener. The function layer's own view animation is cancelled so that it stops
     * writing that alpha.
     */
    private fun startExitAnim(
        listener: AnimatorListenerAdapter?,
        addAnimImage: Boolean?
    ) {
        layerContainer.animLayer.visibility = View.VISIBLE
        layerContainer.animLayer.imageView.setPicInfo(bradaVanVModel.currentItem?.picInfo)
        layerContainer.picPagerLayer.alpha = 0f
        val bgAlpha = layerContainer.bgLayer.alpha
        val funcAlpha = layerContainer.functionLayer.alpha
        layerContainer.functionLayer.animate().cancel()
        animator?.addUpdateListener(
            ExitUpdateListener(
                this,
                bgAlpha,
                funcAlpha
            )
        )
        animator?.addListener(ExitAnimListener(this, listener))
        animator?.reverse()
    }

    /**
     * Returns false for a missing or empty box, for a box wholly left or right of the screen, and
     * for any box touching or crossing the top or bottom edge; for example, top = 0 counts as not
     * visible.
     */
    private fun isRectVisible(picInfo: PicInfo?): Boolean {
        var visible = true
        if (picInfo?.location == null || picInfo.location!!.width() <= 0 || picInfo.location!!.height() <= 0) {
            visible = false
        } else if (picInfo.location!!.left >= ScreenInfo.displayMetrics.widthPixels
            || picInfo.location!!.right <= 0
            || picInfo.location!!.top <= 0
            || picInfo.location!!.bottom >= ScreenInfo.displayMetrics.heightPixels
        ) {
            visible = false
        }
        return visible
    }

    private fun loadBitmap(
        picInfo: PicInfo?,
        size: Int,
        callback: ValueCallback<Boolean>
    ) {
        try {
            val start = System.currentTimeMillis()
            var url: String? = null
            // The full file takes priority over the thumbnail; if neither is local, url stays
            // null, although both callers check for a local file first.
            if (PicLoader.isLocalFile(picInfo?.path)) {
                url = picInfo?.path
            } else if (PicLoader.isLocalFile(picInfo?.thumbPath)) {
                url = picInfo?.thumbPath
            }
            val loadRequest = Glide.with(layerContainer.context)
                .asBitmap().load(url)
            // -1 means no limit; otherwise the bitmap is fitted inside a size-by-size square, e.g.
            // 1436 px for a 1080 px wide screen.
            if (size != -1) {
                loadRequest.override(size, size).centerInside()
            }
            loadRequest.into(
                BitmapLoadTarget(
                    start,
                    picInfo,
                    this,
                    callback
                )
            )
        } catch (ignore: Exception) {
            // Errors thrown while building the request count as a failed load, so the callback
            // still runs.
            callback.onReceiveValue(false)
        }
    }

    private fun startEnterAnim(
        listener: AnimatorListenerAdapter?,
        addAnimImage: Boolean?
    ) {
        showLayer()
        animator = ValueAnimator.ofFloat(0f, 1f)
        layerContainer.animLayer.visibility = View.VISIBLE
        // These layers start hidden, and AnimAlphaUpdateListener runs on each frame of the 0-to-1
        // pass.
        layerContainer.bgLayer.alpha = 0f
        layerContainer.picPagerLayer.alpha = 0f
        layerContainer.functionLayer.alpha = 0f

        animator?.addUpdateListener(
            AnimAlphaUpdateListener(
                this
            )
        )
        animator?.addListener(EnterAnimListener(this, listener))
        animator?.duration = 300
        animator?.start()
    }

    override fun addAnimatorListener(listener: AnimatorListenerAdapter?) {
        // With no animator, the entry never zoomed, so the exit takes the translate path as well.
        if (animator == null) {
            translateAnim.hideLayers(listener)
        } else {
            if (animator?.isRunning!!) {
                animator?.cancel()
            }
            // Clearing the entry's listeners keeps EnterAnimListener from firing when the reversed
            // animator ends.
            animator?.removeAllUpdateListeners()
            animator?.removeAllListeners()
            var addAnimImage = false
            // The current pager item decides the exit, so the picture shown at exit can differ
            // from the one that entered.
            val picInfo = bradaVanVModel.currentItem?.picInfo
            var isLocalFile = false
            if (picInfo != null) {
                isLocalFile = PicLoader.isLocalFile(picInfo.path)
                if (isLocalFile || PicLoader.isLocalFile(picInfo.thumbPath)) {
                    addAnimImage = isRectVisible(picInfo)
                }
            }
            if (addAnimImage) {
                // The callback runs on success and on failure alike, so once the visibility check
                // passes the zoom exit runs even if the bitmap didn't load.
                loadBitmap(
                    bradaVanVModel.currentItem?.picInfo,
                    (ScreenInfo.displayMetrics.widthPixels * 1.33f).toInt()
                ) { startExitAnim(listener, it) }
            } else {
                translateAnim.hideLayers(listener)
            }
        }
    }

    override fun removeAnimatorListener(listener: AnimatorListenerAdapter?) {
        var addAnimImage = false
        val picInfo = entryVModel.context.getPicInfoSource()?.picInfo
        if (picInfo != null) {
            val isLocalFile = PicLoader.isLocalFile(picInfo.path)
            if (isLocalFile || PicLoader.isLocalFile(picInfo.thumbPath)) {
                addAnimImage = isRectVisible(picInfo)
            }
        }
        if (addAnimImage) {
            loadBitmap(
                entryVModel.context.getPicInfoSource()?.picInfo,
                (ScreenInfo.displayMetrics.widthPixels * 1.33f).toInt()
            ) { startEnterAnim(listener, it) }
        } else {
            // Without a zoomable picture, the layers are shown at once and the translate animation
            // takes over the entry.
            showLayer()
            translateAnim.removeAnimatorListener(listener)
        }
    }

    private class EnterAnimListener(
        private val anim: PicZoomAnim,
        private val listener: AnimatorListenerAdapter?
    ) :
        AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            // At the end, the pager becomes visible again and the overlay image is hidden.
            anim.layerContainer.picPagerLayer.alpha = 1f
            anim.layerContainer.animLayer.visibility = View.GONE
            listener?.onAnimationEnd(animation)
        }

        override fun onAnimationStart(animation: Animator) {
            anim.layerContainer.animLayer.imageView.refresh()
            listener?.onAnimationStart(animation)
        }
    }


    private class ExitAnimListener(
        private val anim: PicZoomAnim,
        private val listener: AnimatorListenerAdapter?
    ) :
        AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            anim.layerContainer.animLayer.visibility = View.GONE
            // The view model is notified after the overlay is hidden and before the caller's
            // listener runs.
            anim.entryVModel.notifyVModelReady()
            listener?.onAnimationEnd(animation)
        }

        override fun onAnimationStart(animation: Animator) {
            anim.layerContainer.animLayer.imageView.refresh()
            // The overlay is synced with the pager layer before the caller is told the exit has
            // started.
            anim.layerContainer.animLayer.imageView.syncWithLayer(anim.layerContainer.picPagerLayer)
            listener?.onAnimationStart(animation)
        }
    }
}
