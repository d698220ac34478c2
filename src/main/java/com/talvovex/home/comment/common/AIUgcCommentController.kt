/*
 * Routes window messages that open and close the AIUgcCommentWindow panel and the
 * AIUgcCommentEditWindow editor on the window manager's stack. Each show message builds a window
 * with a lifecycle helper that also serves as its window callbacks, sets the soft-input mode and
 * pushes the window. Each hide message pops only when that type of window is on top.
 * needHandleInput limits the inherited input handling to these two window types.
 */
package com.talvovex.home.comment.common

import android.os.Message
import com.talvovex.home.comment.base.AbsInputWindowController
import com.talvovex.home.comment.edit.AIUgcCommentEditLifecycleHelper
import com.talvovex.home.comment.edit.AIUgcCommentEditWindow
import com.talvovex.home.comment.panel.AIUgcCommentPanel
import com.talvovex.home.comment.panel.AIUgcCommentWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import message.MessageIds
import app.comment.PanelLifecycleHelper

class AIUgcCommentController : AbsInputWindowController() {

    override fun onWindowMessage(what: Int, msg: Message?) {
        when (what) {
            MessageIds.SHOW_COMMENT_PANEL -> {
                // msg.obj is AIUgcCommentPanel
                val panel = msg?.obj as? AIUgcCommentPanel ?: return
                val wm = windowManager
                val lifecycleHelper = PanelLifecycleHelper(wm)
                val commentWindow = AIUgcCommentWindow(context, panel, lifecycleHelper)
                commentWindow.setWindowCallBacks(lifecycleHelper)
                setSoftInputMode(48)
                // Copies the top window's status-bar enabled state onto the new window before the
                // push, so it matches the window it covers. This is skipped when there is no
                // current window or it has no status-bar parameter.
                wm.getCurrentWindow()?.let { topWindow ->
                    val statusBar = topWindow.statusBarParam
                    if (statusBar != null) {
                        commentWindow.statusBarParam?.setEnabled(statusBar.isEnabled)
                    }
                }
                wm.pushWindow(commentWindow, true)
                // A null anywhere in this chain reports 0 to the exposure tracker.
                val commentCount = panel.viewModel?.getDetailData()?.content?.interactInfo?.commentCounter ?: 0L
                CommentStatTracker.onCommentExpose(commentCount)
            }
            MessageIds.HIDE_COMMENT_PANEL -> {
                val wm = windowManager
                val topWindow = wm.getCurrentWindow()
                // This check keeps a hide message from popping some other window that happens to
                // be on top.
                if (topWindow is AIUgcCommentWindow) {
                    wm.popWindow(false)
                }
            }
            MessageIds.SHOW_COMMENT_EDIT -> {
                // msg.obj is CommentPanelDto
                val dto = msg?.obj as? CommentPanelManager.CommentPanelDto
                val viewModel = dto?.viewModel
                val targetId = dto?.id
                val hint = dto?.hint
                val wm = windowManager
                val lifecycleHelper = AIUgcCommentEditLifecycleHelper(wm, viewModel)
                // The target id is set on the helper's view model before the edit window is
                // created and pushed.
                lifecycleHelper.viewModel.requestId.set(targetId)
                val commentWindow = AIUgcCommentEditWindow(context, lifecycleHelper, hint)
                commentWindow.setWindowCallBacks(lifecycleHelper)
                setSoftInputMode(48)
                wm.pushWindow(commentWindow, true)
            }
            MessageIds.HIDE_COMMENT_EDIT -> {
                val wm = windowManager
                val topWindow = wm.getCurrentWindow()
                if (topWindow is AIUgcCommentEditWindow) {
                    wm.popWindow(false)
                }
            }
        }
    }

    override fun onWindowNotification(what: Int, msg: Message?) {
    }

    override fun needHandleInput(window: AbsWindow?): Boolean {
        return window is AIUgcCommentWindow || window is AIUgcCommentEditWindow
    }

    override val onSwitchSoftInputMode: Int get() {
        // 48 == SOFT_INPUT_ADJUST_NOTHING
        return 48
    }
}
