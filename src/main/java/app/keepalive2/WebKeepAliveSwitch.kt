/*
 * Treats the web keep-alive switch as on only when its config value is "1", the default passed.
 */
package app.keepalive2

import com.uc.sdk.cms.CMSService

class WebKeepAliveSwitch : Function0<Boolean> {
    override fun invoke(): Boolean {
        return "1" == CMSService.getInstance().getParamConfig("cms_ai_chat_keep_alive_web", "1");
    }
}
