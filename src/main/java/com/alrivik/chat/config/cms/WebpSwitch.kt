/*
 * Reports whether WebP is enabled. It is on when the CMS parameter equals "1", its default.
 */
package com.alrivik.chat.config.cms

import com.uc.sdk.cms.CMSService

class WebpSwitch : () -> Boolean{
    override fun invoke(): Boolean {
        return CMSService.getInstance()
            .getParamConfig("cms_aichat_enable_webp", "1") == "1"
    }
}
