/*
 * Turns a message carrying an AIRecognitionResult into a capture confirmation window. onMessage
 * reacts only to ToolbarItemIds.itemId21 and hands the result to openAICaptureConfirmationWindow.
 * That method builds a host, a state machine and a window control, maps the result into a
 * CaptureConfirmationContext, and reads a remote flag that picks the view variant. It then builds
 * the view model and window from these shared objects and adds the window to the window manager.
 * onNotification ignores every notification.
 */
package com.alrivik.feature.aichat

import android.os.Message
import account.ids.ToolbarItemIds
import app.context2.Logger2
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.window.WindowControlImpl
import com.alrivik.chat.window.WindowStateMachine
import com.alrivik.feature.aichat.stat.AIChatStatConstants
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.ui.base.controller.BaseController
import windowhost.WindowHost

class AICaptureConfirmationController : BaseController() {

    /**
     * Copies the result's fields into the context one by one; a null entry falls back to
     * AIChatStatConstants.MidCamera.string.
     */
    private fun createContext(
        result: AIRecognitionResult,
        entry: String?,
    ): CaptureConfirmationContext {
        return CaptureConfirmationContext(inputFileData = result.payload,
            previewLocation = result.indices, cameraViewParamsMap = result.labelMap, queryFrom = result.title, sensorRotation = result.count,
            entry = entry ?: AIChatStatConstants.MidCamera.string,
            vqaEntry = result.summary)
    }

    private fun openAICaptureConfirmationWindow(result: AIRecognitionResult) {
        val windowHost = WindowHost(windowManager)
        val windowState = WindowStateMachine()
        val windowControl = WindowControlImpl(windowManager)
        val context = createContext(result, result.label)
        // parseBoolean yields true only for "true" in any letter case, so a missing or malformed
        // config value, or the "false" default, selects the standard view.
        val useExpView = java.lang.Boolean.parseBoolean(
            CMSService.getInstance().getParamConfig(
                "chat_ai_capture_confirmation_ui", "false"
            )
        )
        val vModel = AIChatConfirmationVModel(windowHost.lifecycleOwner.lifecycle,
            context,
            windowState,
            windowControl)
        val window = AICaptureConfirmationWindow(activity,
            vModel,
            windowHost.lifecycleOwner,
            useExpView,
            windowState)
        // The control is created before the window exists, so it must be pointed at the window
        // here before the window is shown.
        windowControl.window = window
        window.setWindowCallBacks(windowHost)
        windowManager.addWindow(window, false)
    }

    override fun onMessage(what: Int, msg: Message?) {
        if (what == ToolbarItemIds.itemId21) {
            // The cast below throws when obj is null or of another type, so senders of this id
            // must put an AIRecognitionResult in obj.
            Logger2.assertTrue(msg?.obj is AIRecognitionResult)
            openAICaptureConfirmationWindow(msg?.obj as AIRecognitionResult)
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
    }
}
