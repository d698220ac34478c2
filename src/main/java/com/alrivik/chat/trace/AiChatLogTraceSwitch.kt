/*
 * Returns true when the remote config parameter is "1", which is also its default.
 */
package com.alrivik.chat.trace

import com.uc.sdk.cms.CMSService

/**
 * 仅是否开启打点的配置
 */
class AiChatLogTraceSwitch : () -> Boolean {
    override fun invoke(): Boolean {
        return CMSService.getInstance().getParamConfig("ai_chat_log_trace_enable", "1") == "1"
    }
}
