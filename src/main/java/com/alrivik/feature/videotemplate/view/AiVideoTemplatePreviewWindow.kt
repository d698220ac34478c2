/*
 * Builds the template preview's container view from its view model, and handles a back-key release
 * by reporting a back-click statistic with the view model's params and then calling
 * notifyWindowShown on the view model.
 */
package com.alrivik.feature.videotemplate.view

import android.content.Context
import android.view.KeyEvent
import com.alrivik.feature.aivideo.AiVideoPreviewBaseWindow
import com.alrivik.feature.aivideo.view.AiVideoPreviewBaseView
import com.alrivik.feature.videotemplate.controller.AiVideoTemPreviewViewModel
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.mellazo.stats.PreviewPageStats

class AiVideoTemplatePreviewWindow(
    context: Context,
    windowManager: WindowManager2,
    viewModel: AiVideoTemPreviewViewModel
) : AiVideoPreviewBaseWindow<AiVideoTemplatePreviewView, AiVideoTemPreviewViewModel>(context, windowManager, viewModel) {

    /**
     * The view is handed the same window manager and view model as the window, with the view model
     * cast to the template type.
     */
    override fun createContainerView(): AiVideoTemplatePreviewView {
        return AiVideoTemplatePreviewView(context, windowManager, viewModel as AiVideoTemPreviewViewModel)
    }

    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only a back-key release with a non-null target and event is handled; key presses, other
        // keys and null arguments return false and leave the event unconsumed.
        if (target == null || keyCode != KeyEvent.KEYCODE_BACK || event == null || event.action != KeyEvent.ACTION_UP) {
            return false
        }
        PreviewPageStats.reportBackClick((viewModel as AiVideoTemPreviewViewModel).params)
        (viewModel as AiVideoTemPreviewViewModel).notifyWindowShown()
        // Returning true marks the back release as consumed after the report and the view-model
        // call.
        return true
    }

}
