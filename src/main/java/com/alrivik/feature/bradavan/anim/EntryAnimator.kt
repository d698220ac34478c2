/*
 * Entry animation that plays nothing. Adding a listener notifies entryVModel, and removing one
 * calls showLayer. Both then call the listener's onAnimationEnd at once with a new animator that
 * has never started.
 */
package com.alrivik.feature.bradavan.anim

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.alrivik.feature.bradavan.model.EntryAnimVModel
import com.alrivik.feature.bradavan.view.LayerContainer

/**
 * 进入动画
 */
class EntryAnimator(entryAnimVModel: EntryAnimVModel, layerContainer: LayerContainer) :
    BaseViewerAnim(entryAnimVModel, layerContainer) {

    override fun addAnimatorListener(listener: AnimatorListenerAdapter?) {
        // 发出通知, 当前vModel可用
        entryVModel.notifyVModelReady()
        listener?.onAnimationEnd(ValueAnimator.ofFloat(0f))
    }

    override fun removeAnimatorListener(listener: AnimatorListenerAdapter?) {
        // 显示图层
        showLayer()
        listener?.onAnimationEnd(ValueAnimator.ofFloat(0f))
    }
}
