/*
 * Hosts the crop view as a full-screen window in the camera group, with swipe gestures and the
 * status bar disabled. It reports itself to statistics under a fixed page name and spm.
 */
package com.alrivik.feature.aichat.crop

import android.content.Context
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import app.stat4.PageIdentity

class AICameraCropWindow(
    context: Context,
    bizContext: CropState
) : AbsWindow(context), PageIdentity {

    private val cropView = AICameraCropView(
            context, bizContext
        )

    init {
        windowGroup = "camera"
        setEnableSwipeGesture(false)
        setStatusBarShow(false)
        setWindowStatusBarMode(1)
        addLayer(cropView)
    }
    fun bindViewModel(viewModel: AICameraCropViewModel){
        cropView.bindViewModel(
            viewModel
        )
    }
    override fun getPageName(): String = "page_chat_camera"

    override fun getSpm(): String = "a2s0k.quark_chat_camera"
}
