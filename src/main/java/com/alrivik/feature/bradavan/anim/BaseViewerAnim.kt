/*
 * Base class for viewer animations that share an entry view model and a layer container;
 * subclasses implement the listener registry and reuse the exit and reset steps defined here.
 */
package com.alrivik.feature.bradavan.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.alrivik.feature.bradavan.model.EntryAnimVModel
import com.alrivik.feature.bradavan.view.LayerContainer

abstract class BaseViewerAnim(
    val entryVModel: EntryAnimVModel,
    val layerContainer: LayerContainer
) : AnimatorListenerRegistry {

    fun hideLayers(delegateListener: AnimatorListenerAdapter?) {
        with(layerContainer) {
            bgLayer.animate().alpha(0F).setDuration(300).start()
            functionLayer.animate().alpha(0F).setDuration(300).start()
            // Only the pager animation carries a listener, so the model is notified once, when its
            // 300 ms shrink and slide down ends, not once per layer.
            picPagerLayer.animate().scaleX(0F).scaleY(0F).translationY(height.toFloat())
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        entryVModel.notifyVModelReady()
                        delegateListener?.onAnimationEnd(animation)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        delegateListener?.onAnimationStart(animation)
                    }
                }).start()
        }
    }

    fun showLayer() {
        // Resets only the container's alpha; layer alphas faded by hideLayers stay at zero.
        layerContainer.alpha = 1F
    }
}
