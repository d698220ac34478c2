package com.alrivik.feature.study.shareexport.sharelink

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrivik.base.system.ScreenMetrics
import presenter.BasePresenter
import share.snapshot2.ShareLinkContract

/**
 * The share-link panel as a dialog over the current page (used where no window manager is at
 * hand): same panel and lifetime picker as ShareLinkWindow; the presenter closes it through its
 * exit callback.
 */
class ShareLinkDialog(context: Context) : Dialog(context), ShareLinkView {
    private val root: FrameLayout = FrameLayout(context)
    private val panel: ShareLinkPanel = ShareLinkPanel(context)
    private var expirePanel: ShareLinkExpireSelectPanel? = null
    private var presenter: ShareLinkContract? = null
    private var callback: ShareLinkWindow.ShareLinkCallback? = null
    private var loading = false

    init {
        root.setBackgroundColor(Color.argb(0x80, 0, 0, 0))
        root.setOnClickListener { callback?.onCloseClicked() }
        root.addView(panel, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun setPresenter(presenter: BasePresenter?) {
        this.presenter = presenter as ShareLinkContract?
        val limitDay = this.presenter?.getLimitDay()
        if (limitDay != null) {
            panel.updateExpireText(limitDay)
        }
    }

    override fun setCallback(callback: ShareLinkWindow.ShareLinkCallback) {
        this.callback = callback
        panel.mCallback = callback
    }

    /** Slides the panel out (the dialog is showing) or in, then tells the listener. */
    override fun animateVisibility(isShow: Boolean, listener: AnimatorListenerAdapter) {
        val height = ScreenMetrics.getScreenHeight() / 2f
        if (!isShow) {
            panel.translationY = height
        }
        panel.animate().translationY(if (isShow) height else 0f).setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    panel.animate().setListener(null)
                    listener.onAnimationEnd(animation)
                }
            }).start()
    }

    override fun setMode(mode: Int) {
        panel.updateExpireText(mode)
    }

    /** Leaves the share panel for the lifetime picker, as ShareLinkWindow does. */
    override fun dismiss3() {
        expirePanel?.let { root.removeView(it) }
        val picker = ShareLinkExpireSelectPanel(context, presenter?.getLimitDay())
        picker.mCallback = callback
        picker.closeCallBack = com.bririlin.kmp.base.utils.ValueCallback2 { _ ->
            root.removeView(picker)
            panel.visibility = View.VISIBLE
            expirePanel = null
        }
        expirePanel = picker
        panel.visibility = View.INVISIBLE
        root.addView(picker, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        picker.show()
    }

    /** Remembers whether a link is being made. */
    override fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }
}
