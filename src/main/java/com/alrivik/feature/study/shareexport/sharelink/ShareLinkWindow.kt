package com.alrivik.feature.study.shareexport.sharelink

import android.animation.AnimatorListenerAdapter
import android.content.Context
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import presenter.BasePresenter

/**
 * Window of the share-link flow: shows a ShareLinkLayer, which does the work.
 */
class ShareLinkWindow(context: Context) : AbsWindow(context), ShareLinkView {

    /** Everything the panels report, plus the lifetime pick. */
    interface ShareLinkCallback : ShareLinkPanel.ShareLinkPanelCallback, Callback

    /** What the lifetime picker reports. */
    interface Callback {
        fun onExpireSelected(expireDays: Int)
    }

    private val layer = ShareLinkLayer(context)

    init {
        setWindowNickName("ShareLinkWindow")
        addLayer(layer)
    }

    override fun setPresenter(presenter: BasePresenter?) = layer.setPresenter(presenter)

    override fun setCallback(callback: ShareLinkCallback) = layer.setCallback(callback)

    override fun animateVisibility(isShow: Boolean, listener: AnimatorListenerAdapter) =
        layer.animateVisibility(isShow, listener)

    override fun setMode(mode: Int) = layer.setMode(mode)

    override fun dismiss3() = layer.showExpirePicker()

    /** Remembers whether a link is being made. */
    override fun setLoading(isLoading: Boolean) {
        layer.loading = isLoading
    }
}
