/*
 * Reads a remote parameter and reports true only when it is "1", defaulting on.
 */
package aichat.flags

import com.uc.sdk.cms.CMSService

/**
 * 输入法呼起流式对话配置 默认开启
 */
class ImeFlowEnabledSupplier : () -> Boolean {
    override fun invoke(): Boolean {
        return "1" == CMSService.getInstance()
            .getParamConfig("cd_ai_chat_ime_flow_dialog", "1")
    }
}
