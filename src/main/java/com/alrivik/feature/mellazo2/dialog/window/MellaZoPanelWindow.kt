/*
 * Hosts a transparent window whose only visible content is a panel dialog, built the first time
 * the window enters state 0 or 2. The dialog wraps either the picture view alone or a container
 * holding both the picture and video views. Which one depends on the video display preference and
 * on whether pre-render params were supplied. Mode, flag and params come from the setters, so they
 * must be set before that first state change. Events from the two callback holders are routed to
 * the current views, and states 4 and 5 or the registry event dismiss the dialog.
 */
package com.alrivik.feature.mellazo2.dialog.window

import android.content.Context
import analytics.EventListener2
import analytics.EventRegistry
import app.mellazo.callback.DialogCallbackHub
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.mellazo2.dialog.MellaZoDialog
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelEvent
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.mellazo2.dialog.MellaZoViewNew
import com.alrivik.feature.aipicvideo.MellaZoVideoViewNew
import com.alrivik.feature.aipicvideo.AiVideoCallbackHolder
import com.alrivik.feature.aipicvideo.AiVideoViewNew
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType
import com.alrivik.feature.searchpage.aivideo.MellaZoVideoDisplayPrefs
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.thread.ThreadManager

class MellaZoPanelWindow(context: Context) : AbsWindow(context), EventListener2 {
    private var panelDialog: MellaZoDialog? = null
    private var picView: MellaZoViewNew? = null
    private var videoView: AiVideoViewNew? = null
    private var picVideoView: MellaZoVideoViewNew? = null

    /**
     * Used once: the first build copies it and clears it, so later values are ignored while the
     * dialog exists.
     */
    private var preRenderData: MellaZoUrlQueryParams? = null
    private var inNativeResultView = false
    private var panelMode = MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE

    init {
        setWindowTransparent(true)
        setTransparent(true)
        setSingleTop(false)
        setEnableBackground(false)
        statusBarParam.setStatusBarColor(0)
        layerContainer.setBackgroundColor(0)
        // Null events from the hub are dropped before reaching the picture view.
        DialogCallbackHub.setCallback { it?.let(::dispatchToPicView) }
        AiVideoCallbackHolder.setCallBack { dispatchToVideoView(it) }
        setBackgroundColor(0)
        EventRegistry.addListener("ai_pic_panel_dismiss_with_out_pop_win", this)
    }

    override fun onEvent(key: String, data: Any?) {
        if (key == "ai_pic_panel_dismiss_with_out_pop_win") {
            panelDialog?.forceDismiss()
        }
    }

    private fun dispatchToVideoView(event: MellaZoPanelEvent) {
        videoView?.renderData(event)
    }

    private fun dispatchToPicView(event: MellaZoPanelEvent) {
        picView?.renderData(event)
    }

    override fun onWindowStateChange(type: Byte) {
        super.onWindowStateChange(type)
        // States 0 and 2 build the dialog if needed and show it, states 4 and 5 dismiss it, and
        // other values only reach the superclass.
        if (type == 2.toByte() || type == 0.toByte()) {
            if (panelDialog == null) {
                // The copy is passed to the views, and the field is cleared so the same params are
                // not reused.
                val params = preRenderData?.copy()
                preRenderData = null
                val context = this.context
                picView = MellaZoViewNew(context, panelMode, params, inNativeResultView)
                // Both the preference and non-null params are needed for the video layout,
                // otherwise the picture view is built alone, even with null params.
                if (MellaZoVideoDisplayPrefs.shouldDisplayVideo() && params != null) {
                    videoView = AiVideoViewNew(context, panelMode, params, inNativeResultView)
                    picVideoView = MellaZoVideoViewNew(context, panelMode).apply {
                        setPicView(picView!!)
                        setVideoView(videoView!!)
                        // genType "3" forces video and "0" forces image, while any other value,
                        // such as "1", falls back to the stored display type.
                        switchDisplayType(
                            when (params.genType) {
                                "3" -> MellaZoVideoDisplayType.VIDEO
                                "0" -> MellaZoVideoDisplayType.IMAGE
                                else -> MellaZoVideoDisplayPrefs.getDisplayType()
                            }
                        )
                    }
                    panelDialog = MellaZoDialog(context, picVideoView!!)
                } else {
                    panelDialog = MellaZoDialog(context, picView!!)
                }
            }
            // Show is scheduled through ThreadManager rather than called inline, and it is
            // requested on every 0 or 2 state, including when the dialog already existed.
            ThreadManager.x(2, { panelDialog?.show() }, 10)
        } else if (type == 4.toByte() || type == 5.toByte()) {
            panelDialog?.forceDismiss()
        }
    }

    fun setInNativeResultView(inNativeResultView: Boolean) {
        this.inNativeResultView = inNativeResultView
    }

    /**
     * Only affects views built later, so changing it after the dialog exists has no effect.
     */
    fun setPanelMode(mode: MellaZoPanelNavigateManger.MellaZoPanelMode) {
        panelMode = mode
    }

    fun setPreRenderData(preRenderTemplateData: MellaZoUrlQueryParams?) {
        preRenderData = preRenderTemplateData
    }
}
