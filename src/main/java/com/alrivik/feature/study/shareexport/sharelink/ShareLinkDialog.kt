package com.alrivik.feature.study.shareexport.sharelink

import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import presenter.BasePresenter

/**
 * The share-link panel as a dialog over the current page (used where no window manager is at hand): the same
 * ShareLinkLayer as ShareLinkWindow; the presenter closes it through its exit callback.
 */
class ShareLinkDialog(context: Context) : Dialog(context), ShareLinkView {
    private val layer = ShareLinkLayer(context)

    init {
        setContentView(layer)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun setPresenter(presenter: BasePresenter?) = layer.setPresenter(presenter)

    override fun setCallback(callback: ShareLinkWindow.ShareLinkCallback) = layer.setCallback(callback)

    override fun animateVisibility(isShow: Boolean, listener: AnimatorListenerAdapter) =
        layer.animateVisibility(isShow, listener)

    override fun setMode(mode: Int) = layer.setMode(mode)

    override fun dismiss3() = layer.showExpirePicker()

    /** Remembers whether a link is being made. */
    override fun setLoading(isLoading: Boolean) {
        layer.loading = isLoading
    }
}
