/*
 * Opens a space homepage in a pinned web window. It reads the page URL from the CMS parameter,
 * falling back to the built-in default, then adds host parameters and posts OPEN_WEB_WINDOW
 * through EventDispatcher.
 */
package aistudio.comment.ui

import account.AccountFacade
import app.cms.CmsUtil
import message.EventDispatcher
import message.MessageIds
import com.uc.encrypt.EncryptHelper
import com.alrivik.feature.webwindow.WebWindowParams

class OpenSpaceHomepageAction(val ucid: String) : () -> Unit {
    override fun invoke() {
        val uid = AccountFacade.instance.getUid();
        val webWindowParams = WebWindowParams()
        var channel: String = CmsUtil.getParam(
            "cms_as_space_homepage",
            DEFAULT_SPACE_HOMEPAGE_URL
        )
        // When ucid matches the account uid, isHost=1 is appended. Otherwise ucid joined with the
        // current time is encrypted and sent as authorId, so that value changes on every call.
        if (ucid == uid) {
            channel += "&isHost=1"
        } else {
            val encrypt = EncryptHelper.encrypt(ucid + ":" + System.currentTimeMillis())
            channel += "&isHost=0&authorId=" + encrypt
        }
        webWindowParams.channel = channel
        webWindowParams.isPinned = true
        EventDispatcher.getInstance().sendMessage(
            MessageIds.OPEN_WEB_WINDOW,
            0,
            0,
            webWindowParams
        )
    }

    companion object {
        private const val DEFAULT_SPACE_HOMEPAGE_URL =
            "https://render.example/r/ai-studio-mobile/space?uc_biz_str=OPT:W_PAGE_REFRESH@0%7COPT:BACK_BTN_STYLE@0%7COPT:W_ENTER_ANI@1%7COPT:TOOLBAR_STYLE@0%7COPT:IMMERSIVE@1"
    }
}
