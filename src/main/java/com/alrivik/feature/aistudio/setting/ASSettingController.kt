/*
 * Opens AI studio settings windows in response to window messages and relays one settings
 * notification. Each settings message builds a fresh window and pushes it onto the window
 * manager's stack; any other code is ignored.
 */
package com.alrivik.feature.aistudio.setting

import android.os.Message
import com.alrivik.ui.base.controller.BaseController
import messages.WindowMessages
import messaging.EventIds
import messaging.MessageCenter
import messaging.MessageCodes

class ASSettingController : BaseController() {

    override fun onMessage(what: Int, msg: Message?) {
        if (what == WindowMessages.SHOW_AI_STUDIO_SETTING) {
            ASSettingWindow(context, windowManager).also {
                windowManager.pushWindow(it, true)
            }
        } else if (what == WindowMessages.SHOW_AI_STUDIO_SETTING_ABOUT) {
            ASSettingAboutWindow(context, windowManager).also {
                windowManager.pushWindow(it, true)
            }
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
        if (what == EventIds.SETTING_CONTROLLER_NOTIFICATION) {
            // The notification is re-sent under a different code so listeners on the message
            // center receive it.
            MessageCenter.getInstance().sendMessage(MessageCodes.SETTING_CONTROLLER_FORWARD)
        }
    }
}
