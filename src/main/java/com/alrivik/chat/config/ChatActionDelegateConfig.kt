package com.alrivik.chat.config

import com.alrivik.chat.component.ChatActionDelegate

/** Names the action delegate that handles an agent's chat actions. */
data class ChatActionDelegateConfig(
    val actionDelegate: ChatActionDelegate
)
