/*
 * Holds the URLs of a homepage, a user service page and three agreement pages, each read through
 * PelreTo.getParam with its key and a built-in default. Because they are vals, the values are read
 * once, when the object is first used. Each open function puts one URL into the channel of a
 * pinned WebWindowParams and sends it as an OPEN_WEB_WINDOW message through the EventDispatcher
 * instance.
 */
package app.aistudio.settings

import cms.PelreTo
import com.alrivik.feature.webwindow.WebWindowParams
import message.EventDispatcher
import message.MessageIds

object AiStudioLinks {

    /**
     * Public, unlike the other URLs, and none of the open functions here uses it, so callers read
     * it directly.
     */
    val homepageUrl: String = PelreTo.getParam(
        "cms_as_space_homepage",
        "https://pages.studio.example/r/ai-studio-mobile/space?uc_biz_str=S%3Acustom%7CC%3Afull_screen%7COPT%3AIMMERSIVE%401"
    )
    private val userServiceUrl = PelreTo.getParam(
        "cms_as_space_user_service",
        "https://cs-center.studio.example/index/selfservice?instance=kk_aistudio&uc_param_str=einibicppfmivefrlantcunwsssvjbktchnnsndddsutos&uc_biz_str=S%3Acustom%7CC%3Atitlebar_fix"
    )
    private val cmccAgreementUrl: String = PelreTo.getParam(
        "cms_as_agreement_cmcc",
        "https://wap.cmpassport.com/resources/html/contract1.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2"
    )
    private val cuccAgreementUrl: String = PelreTo.getParam(
        "cms_as_agreement_cucc",
        "https://ms.zzx9.cn/html/oauth/protocol2.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2"
    )
    private val ctccAgreementUrl: String = PelreTo.getParam(
        "cms_as_agreement_ctcc",
        "https://e.189.cn/sdk/agreement/show.do?order=1&type=main&appKey=&hidetop=true&isShowPre=&returnUrl=https%3A%2F%2Fe.dlife.cn?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2"
    )

    /**
     * The four open functions differ only in the URL they pass, so a new link only needs a new
     * param-backed val and a function of the same shape.
     */
    fun openCmccAgreement() {
        val params = WebWindowParams().apply {
            channel = cmccAgreementUrl
            isPinned = true
        }
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
    }

    fun openCtccAgreement() {
        val params = WebWindowParams().apply {
            channel = ctccAgreementUrl
            isPinned = true
        }
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
    }

    fun openCuccAgreement() {
        val params = WebWindowParams().apply {
            channel = cuccAgreementUrl
            isPinned = true
        }
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
    }

    fun openUserService() {
        val params = WebWindowParams().apply {
            channel = userServiceUrl
            isPinned = true
        }
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
    }
}
