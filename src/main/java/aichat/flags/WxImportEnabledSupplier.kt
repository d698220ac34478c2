/*
 * Reads a remote parameter and reports true only when it is "1", defaulting on.
 */
package aichat.flags

import com.uc.sdk.cms.CMSService

/**
 * 微信导入是否开启
 */
class WxImportEnabledSupplier : () -> Boolean {
    override fun invoke(): Boolean {
        return "1" == CMSService.getInstance()
            .getParamConfig("cd_ai_chat_file_enable_wx_import", "1")
    }
}
