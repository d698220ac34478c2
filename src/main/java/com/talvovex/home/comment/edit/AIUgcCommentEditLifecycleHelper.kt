/*
 * Ties the comment edit window's lifecycle to the window manager and builds one
 * AIUgcCommentEditViewModel from the CommentViewModel it is given.
 */
package com.talvovex.home.comment.edit

import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.window.lifecycle.WindowLifecycleOwner

class AIUgcCommentEditLifecycleHelper(
    windowManager: WindowManager2,
    viewModel: CommentViewModel?,
) : WindowLifecycleOwner(windowManager) {

    val viewModel: AIUgcCommentEditViewModel = AIUgcCommentEditViewModel(viewModel)

}
