/*
 * Reports preheating as enabled when the remote config value equals "1", which is also the
 * default.
 */
package com.alrivik.chat.content.request

import com.uc.sdk.cms.CMSService

class PreheatEnabledCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return "1" == CMSService.getInstance().getParamConfig("cd_ai_camera_preheat_session", "1")
    }
}
