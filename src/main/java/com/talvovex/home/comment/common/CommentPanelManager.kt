/*
 * Process-wide singleton whose one suppression flag gates comment panel requests. While the flag
 * is set, showPanel returns at once; otherwise it wraps the view model, target id and hint in a
 * SendCommentCallback and hands it to the login guard.
 */
package com.talvovex.home.comment.common

import account.ids.AccountLoginGuard
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel

/**
 * 评论面板管理器
 * 控制评论面板的显示和隐藏
 */
object CommentPanelManager {

    // 用于控制评论面板的显示和隐藏
    private var isSuppressed = false

    /**
     * 检查评论面板是否被抑制
     * @return true表示被抑制，false表示可以显示
     */
    fun isSuppressed(): Boolean = isSuppressed

    /**
     * 显示评论面板
     * @param viewModel 评论的viewModel
     * @param hint 评论框的提示语
     */
    fun showPanel(viewModel: CommentViewModel?, targetId: String?, hint: String) {
        // 如果被抑制，不显示评论面板
        if (isSuppressed) {
            // Silent no-op: the caller gets no sign that the request was dropped.
            return
        }
        AccountLoginGuard.ensureLogin(SendCommentCallback(viewModel,targetId, hint))
    }

    /**
     * 设置评论面板的抑制状态
     * @param suppressed true表示抑制评论面板，false表示允许显示
     */
    fun setSuppressed(suppressed: Boolean) {
        // The flag lasts for the life of the object until it is set back to false.
        isSuppressed = suppressed
    }

    /**
     * Mutable holder for the same three values that showPanel accepts.
     */
    data class CommentPanelDto(var viewModel: CommentViewModel?,var id: String?, var hint: String);
}
