/*
 * Supplies a study-chat input delegate when the agent's action-delegate config asks for one, and
 * null in every other case.
 */
package com.alrivik.chat

import app.chat.study.ChatInputFunctionDelegate
import com.alrivik.chat.component.ChatActionDelegate

class StudyChatProvider(private val context: ChatWindowContext) : () -> Any? {
    override fun invoke(): Any? {
        // No delegate config means no delegate.
        val config = context.agentConfig.chatActionDelegateConfig ?: return null
        return when (config.actionDelegate) {
            ChatActionDelegate.STUDY_CHAT -> ChatInputFunctionDelegate(context)
            else -> null
        }
    }
}
