/*
 * Reports whether the PE upload switch is on. It is on when the CMS parameter equals "1", which is
 * also its default.
 */
package com.alrivik.chat.config.cms

import com.uc.sdk.cms.CMSService

class PeUploadSwitch : () -> Boolean {

    override fun invoke(): Boolean {
        return CMSService.getInstance()
                .getParamConfig("cd_enable_chat_pe_upload", "1") == "1"
    }
}
