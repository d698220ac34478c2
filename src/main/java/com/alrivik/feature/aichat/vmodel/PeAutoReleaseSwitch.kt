/*
 * Exposes a CMS switch as a Boolean function; its "1" default makes it true unless CMS returns
 * another value.
 */
package com.alrivik.feature.aichat.vmodel

import com.uc.sdk.cms.CMSService

class PeAutoReleaseSwitch : () -> Boolean {
    
    /**
     * 是否自动释放PE
     */
    override fun invoke(): Boolean {
        return CMSService.getInstance().getParamConfig("cd_enable_chat_pe_auto_release", "1") == "1"
    }
}
