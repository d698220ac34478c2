package com.alrivik.chat.qk_export

import android.view.View
import app.chat.core.TipView

/**
 * The voice input (ASR) panel view of the chat module: the voice assistant puts [view] into its
 * dialog and drives it through the recording states, texts, colours and volume level.
 */
interface WelleVex2CollapseClickListener {
    val view: View

    fun setTipViewText(text: String)

    fun showTipView()

    fun setResultText(text: String?)

    fun setCustomOnClickListener(listener: TipView.CustomClickListener?)

    fun setColors(themeColor: Int?, gradientColor: Int?, buttonColor: Int?, tipWarningColor: Int?)

    fun setDefaultViewState(vadEnabled: Boolean)

    fun onRecordStart()

    fun onHide()

    fun setVolume(level: Float)

    fun setCancelState(cancel: Boolean)
}
