/*
 * Builds an AiVideoPreviewView as its container and handles the back key. A visible more-options
 * panel is closed first. Otherwise the window records a back-exit statistic, pops itself and
 * announces the exit, passing itself as the argument.
 */
package com.alrivik.feature.aivideo

import android.content.Context
import android.view.KeyEvent
import com.alrivik.feature.aivideo.player.AiVideoPreviewViewModel
import com.alrivik.feature.aivideo.view.AiVideoPreviewBaseView
import com.alrivik.feature.aivideo.view.AiVideoPreviewView
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2 as WindowManager
import messaging.MessageCenter
import messaging.MessageCodes
import previewstat.SpmUtil

class AiVideoPreviewWindow(
        context: Context,
        windowManager: WindowManager,
        viewModel: AiVideoPreviewViewModel
) : AiVideoPreviewBaseWindow<AiVideoPreviewBaseView<*>, AiVideoPreviewViewModel>(context, windowManager, viewModel) {

    override fun createContainerView(): AiVideoPreviewBaseView<*> {
        return AiVideoPreviewView(context, windowManager, viewModel)
    }

    /**
     * Overrides the base class page name reported for statistics.
     */
    override fun getPageName(): String {
        return "page_ai_video_player"
    }

    override fun onWindowKeyEvent(target: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                // The cast succeeds because createContainerView always builds an
                // AiVideoPreviewView; the value is null only before init().
                val view = containerView as AiVideoPreviewView?
                view?.morePopViewWrapper?.let {
                    if (it.visibility == VISIBLE) {
                        it.visibility = GONE
                    } else {
                        SpmUtil.instance.statBackExit(viewModel.getParams())
                        windowManager.popWindow(true)
                        MessageCenter.getInstance().sendMessageWithArgs(MessageCodes.AI_VIDEO_PREVIEW_EXIT, 0, 0, this)
                    }
                } ?: run {
                    // Reached when the view or its panel is null, so back still exits the window.
                    SpmUtil.instance.statBackExit(viewModel.getParams())
                    windowManager.popWindow(true)
                    MessageCenter.getInstance().sendMessageWithArgs(MessageCodes.AI_VIDEO_PREVIEW_EXIT, 0, 0, this)
                }

                // Every back key up is consumed, whether it closed the panel or the window.
                return true
            }
        }
        return false
    }
}
