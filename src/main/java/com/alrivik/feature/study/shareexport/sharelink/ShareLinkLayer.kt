package com.alrivik.feature.study.shareexport.sharelink

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.base.system.ScreenMetrics
import presenter.BasePresenter
import share.snapshot2.ShareLinkContract

/**
 * What ShareLinkWindow and ShareLinkDialog show: a dimmed layer with the share panel (targets, link lifetime, gallery
 * and file share) at the bottom, and the lifetime picker over it when asked. The presenter gets every choice through
 * the callback it sets.
 */
class ShareLinkLayer(context: Context) : FrameLayout(context) {
    private val panel: ShareLinkPanel = ShareLinkPanel(context)
    private var expirePanel: ShareLinkExpireSelectPanel? = null
    private var presenter: ShareLinkContract? = null
    private var callback: ShareLinkWindow.ShareLinkCallback? = null
    var loading = false

    init {
        setBackgroundColor(Color.argb(0x80, 0, 0, 0))
        // Taps on the dimmed area close the window like the close button.
        setOnClickListener { callback?.onCloseClicked() }
        addView(panel, LayoutParams(-1, -2, Gravity.BOTTOM))
    }

    fun setPresenter(presenter: BasePresenter?) {
        this.presenter = presenter as ShareLinkContract?
        val limitDay = this.presenter?.getLimitDay()
        if (limitDay != null) {
            panel.updateExpireText(limitDay)
        }
    }

    fun setCallback(callback: ShareLinkWindow.ShareLinkCallback) {
        this.callback = callback
        panel.mCallback = callback
    }

    /** Slides the panel out (the window is showing) or in, then tells the listener. */
    fun animateVisibility(isShow: Boolean, listener: AnimatorListenerAdapter) {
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

    /** The link lifetime in days was changed: the panel shows it. */
    fun setMode(mode: Int) {
        panel.updateExpireText(mode)
    }

    /**
     * Leaves the share panel for the lifetime picker; the picker reports the choice to the presenter and closes itself.
     */
    fun showExpirePicker() {
        expirePanel?.let { removeView(it) }
        val picker = ShareLinkExpireSelectPanel(context, presenter?.getLimitDay())
        picker.mCallback = callback
        picker.closeCallBack = com.bririlin.kmp.base.utils.ValueCallback2 { _ ->
            removeView(picker)
            panel.visibility = View.VISIBLE
            expirePanel = null
        }
        expirePanel = picker
        panel.visibility = View.INVISIBLE
        addView(picker, LayoutParams(-1, -2, Gravity.BOTTOM))
        picker.show()
    }
}
