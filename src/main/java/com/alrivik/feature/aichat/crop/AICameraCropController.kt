/*
 * Opens the AI camera crop window when the toolbar crop message arrives. Each request builds a
 * fresh state machine, window control, view model and window, and links them to each other before
 * the window is pushed. Notifications are ignored.
 */
package com.alrivik.feature.aichat.crop

import android.os.Message
import com.alrivik.chat.window.WindowControlImpl
import com.alrivik.chat.window.WindowStateMachine
import com.alrivik.ui.base.controller.BaseController
import app.context2.Logger2
import account.ids.ToolbarItemIds

class AICameraCropController() : BaseController() {

    private fun openCropWindow(cropState: CropState){
        val windowState = WindowStateMachine()
        val windowControl = WindowControlImpl(windowManager)
        val viewModel = AICameraCropViewModel(cropState,windowState,windowControl,windowManager)
        val window = AICameraCropWindow(context,cropState)
        // The view model's lateinit page is read by its onResume observer, so it must be set
        // before the window is pushed.
        viewModel.page = window
        windowControl.window = window
        window.setWindowCallBacks(viewModel)
        window.bindViewModel(viewModel)
        windowManager.pushWindow(window,false)
    }

    override fun onMessage(what: Int, msg: Message?) {
        if (what == ToolbarItemIds.triggerAiCameraCrop){
            Logger2.assertTrue(msg?.obj is CropState)
            openCropWindow(msg?.obj as CropState)
        }
    }

    override fun onNotification(what: Int, msg: Message?) {

    }

}
