/*
 * Makes a piece of agreement text clickable. On a tap it compares the span's own text with five
 * fixed bracketed titles, opens the matching page, then runs the optional callback. The first two
 * titles are opened by sending an OPEN_WEB_WINDOW message that carries a WebWindowParams. The
 * other three are handed to AiStudioLinks.
 */
package com.alrivik.feature.aistudio.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.aistudio.settings.AiStudioLinks
import message.EventDispatcher
import message.MessageIds
import app.util5.StringUtils2
import com.alrivik.feature.webwindow.WebWindowParams

/**
 * clickStr must match one of the titles exactly, including the 《》 brackets. For any other text a
 * click does nothing and the callback is not run.
 */
class AgreementClickableSpan(clickStr: String, private val callback: (() -> Unit)?) : ClickableSpan() {
    private val text: String = clickStr

    override fun updateDrawState(ds: TextPaint) {
        // Paint is left untouched, so the span keeps the surrounding text style
    }

    override fun onClick(widget: View) {
        if (StringUtils2.equalsNullSafe("《隐私政策》", text)) {
            val params = WebWindowParams()
            params.url = "https://terms.example/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2"
            // The params object travels with the message, so the url and the new-window flag are
            // set before it is sent.
            params.openInNewWindow = true
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
            // The callback runs only after the open request has been dispatched, and the same
            // holds in every matched branch.
            callback?.invoke()
        } else if (StringUtils2.equalsNullSafe("《用户协议》", text)) {
            val params = WebWindowParams()
            params.url = "https://terms.example/legal-agreement/terms/common_platform_service/20250718140653748/20250718140653748.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2"
            params.openInNewWindow = true
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
            callback?.invoke()
        } else if ("《中国移动认证服务条款》" == text) {
            AiStudioLinks.openCmccAgreement()
            callback?.invoke()
        } else if ("《中国联通认证服务条款》" == text) {
            AiStudioLinks.openCuccAgreement()
            callback?.invoke()
        } else if ("《中国电信认证服务条款》" == text) {
            AiStudioLinks.openCtccAgreement()
            callback?.invoke()
        }
    }
}
