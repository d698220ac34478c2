/*
 * Builds personal-space and share requests for a template and hands them off. The two space
 * openers assemble a URL from a CMS-configurable base plus query parameters and post it as a
 * pinned web window through EventDispatcher. shareTemplate packs title, content, link, image and
 * disabled platforms into a JSON object for JSApiBizHandler. checkLogin turns the callback-based
 * login guard into a suspending Boolean. openSpacePage may write a derived authorId back into the
 * template's creator, so later calls with the same data reuse that value.
 */
package com.talvovex.home.detail

import android.text.TextUtils
import android.webkit.ValueCallback
import account.AccountFacade
import cms.CmsUtil
import codec.UrlCodec
import account.ids.AccountLoginGuard
import message.EventDispatcher
import message.MessageIds
import app.util5.StringUtils2
import urlutil.UrlUtils
import com.talvovex.home.ASHomeUtil
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.uc.encrypt.EncryptHelper
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object ASDetailCommonUtils {

    /**
     * 跳转到个人空间页面
     * @param data 模板数据
     * @param enterFrom 来源
     */
    @JvmStatic
    fun openSpacePage(data: ASHomeIdeaTemplateData?, enterFrom: String?) {
        // The second argument is the default base URL for this CMS key, used as the starting point
        // for every added parameter.
        var spaceUrl = CmsUtil.getParam(
            "ai_studio_personal_center",
            "https://pages.app.example/r/ai-studio-mobile/space?uc_biz_str=OPT:W_PAGE_REFRESH@0%7COPT:BACK_BTN_STYLE@0%7COPT:W_ENTER_ANI@1%7COPT:TOOLBAR_STYLE@0%7COPT:IMMERSIVE@1"
        )

        // noteId is added, URL-encoded, only when the template has an id.
        data?.id?.let {
            spaceUrl = UrlUtils.addParam(spaceUrl, "noteId", UrlCodec.encode(it))
        }

        val isHost: Boolean
        // Any isHost already in the configured URL is stripped first so the page sees one value: 1
        // when ASHomeUtil treats the template as the user's own, otherwise 0.
        spaceUrl = UrlUtils.removeParam(spaceUrl, "isHost")
        isHost = ASHomeUtil.isOwnTemplate(data)
        spaceUrl = UrlUtils.addParam(spaceUrl, "isHost", if (isHost) "1" else "0")

        val creator = data?.content?.creator
        var authorId = ""
        //优先使用authorId
        if (creator != null) {
            if (StringUtils2.isNotBlank(creator.authorId)) {
                authorId = creator.authorId ?: ""
            } else if (StringUtils2.isNotBlank(creator.uid)) {
                authorId = EncryptHelper.encrypt("${creator.uid}:${System.currentTimeMillis()}")
                //使用uid 对authorId进行赋值
                creator.authorId = authorId
            }
        }
        // authorId is added even when it stayed empty, including when there is no creator at all.
        spaceUrl = UrlUtils.addParam(spaceUrl, "authorId", authorId)

        // nick and avatar are sent only when a creator exists; a null field becomes an encoded
        // empty string.
        data?.content?.creator?.let {
            spaceUrl = UrlUtils.addParam(spaceUrl, "nick", UrlCodec.encode(it.nick ?: ""))
            spaceUrl = UrlUtils.addParam(spaceUrl, "avatar", UrlCodec.encode(it.avatar ?: ""))
        }
        spaceUrl = UrlUtils.addParam(spaceUrl, "enter_from", UrlCodec.encode(enterFrom ?: ""))

        // The finished URL travels as the window channel in an OPEN_WEB_WINDOW message; the method
        // returns nothing about whether the window opened.
        val webWindowParams = WebWindowParams()
        webWindowParams.channel = spaceUrl
        webWindowParams.isPinned = true
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams)
    }

    /**
     * 通过参数跳转个人空间页面（评论-发布者）
     * @param authorId 创建者id
     * @param nickName 创建者昵称
     * @param avatar 创建者头像
     * @param enterFrom 来源
     */
    @JvmStatic
    fun openSpacePageWithParams(
        authorId: String?,
        nickName: String?,
        avatar: String?,
        enterFrom: String?
    ) {
        // Same page and parameter layout as openSpacePage, but built from loose values such as a
        // comment publisher's, with no noteId.
        var spaceUrl = CmsUtil.getParam(
            "ai_studio_personal_center",
            "https://pages.app.example/r/ai-studio-mobile/space?uc_biz_str=OPT:W_PAGE_REFRESH@0%7COPT:BACK_BTN_STYLE@0%7COPT:W_ENTER_ANI@1%7COPT:TOOLBAR_STYLE@0%7COPT:IMMERSIVE@1"
        )
        spaceUrl = UrlUtils.removeParam(spaceUrl, "isHost")
        // isHost needs a logged-in account whose uid matches authorId by ASHomeUtil.isSameUserId;
        // when logged out, the && short-circuits and the page gets 0.
        val isHost =
            AccountFacade.isLoggedIn && ASHomeUtil.isSameUserId(
                authorId,
                AccountFacade.uid
            )
        spaceUrl = UrlUtils.addParam(spaceUrl, "isHost", if (isHost) "1" else "0")
        // authorId goes in as given, with no uid fallback and no write-back here.
        spaceUrl = UrlUtils.addParam(spaceUrl, "authorId", authorId)
        spaceUrl = UrlUtils.addParam(spaceUrl, "nick", UrlCodec.encode(nickName ?: ""))
        spaceUrl = UrlUtils.addParam(spaceUrl, "avatar", UrlCodec.encode(avatar ?: ""))
        spaceUrl = UrlUtils.addParam(spaceUrl, "enter_from", UrlCodec.encode(enterFrom ?: ""))
        val webWindowParams = WebWindowParams()
        webWindowParams.channel = spaceUrl
        webWindowParams.isPinned = true
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams)
    }

    /**
     * 分享模板
     * @param templateData 模板数据
     * @param shareUniqueId 分享唯一id
     * @param source 分享来源
     * @return 分享链接
     */
    fun shareTemplate(
        templateData: ASHomeIdeaTemplateData,
        shareUniqueId: String = "",
        title: String = "分享了一个AI作品!",
        source: String = "external_share"
    ): String {
        // A null or empty template title falls back to the title argument.
        val shareTitle = templateData.title.takeUnless { it.isNullOrEmpty() } ?: title
        // Content follows the title: with a title it is the prompt, or this authTitle when the
        // prompt is null; without a title it is authTitle.
        val authTitle = "来造点AI试试做同款吧!"
        // 模板无标题时内容也使用默认文案
        val shareContent =
            if (!TextUtils.isEmpty(templateData.title)) templateData.content?.prompt ?: authTitle else authTitle
        // The share link is the CMS-configurable base plus templateId, templateType, fp_from set
        // to source, and a fixed channel_from; this same string is what the method returns.
        val shareSourceUrl: String =
            (CmsUtil.getParam(
                "ai_studio_template_share_url",
                "https://pages.app.example/r/ai-studio-mobile/share"
            )) + "?templateId=" + templateData.id + "&templateType=" + templateData.type + "&fp_from=" + source + "&channel_from=zaodian"
        // The cover image wins, then the plain image, then an empty string.
        val shareImageUrl = templateData.content?.coverUrl
            ?: templateData.content?.imageUrl ?: ""

        // Six platforms are hidden from the share panel; the loop bounds 0..5 match the array
        // size, so adding a name means widening the range too.
        val disablePlatforms = JSONArray()
        val disPlatforms = arrayOf("Weibo", "QZone", "Ding", "UToken", "LongPic", "QrCode")
        for (plateform in 0..5) {
            disablePlatforms.put(disPlatforms[plateform])
        }

        val shareParams = JSONObject()
        shareParams.put("title", shareTitle)
        shareParams.put("source", source)
        shareParams.put("content", shareContent)
        shareParams.put("sourceUrl", shareSourceUrl)
        shareParams.put("imageUrl", shareImageUrl)
        shareParams.put("disablePlatform", disablePlatforms)

        // shareUniqueId is sent both at top level and inside extInfo.
        shareParams.put("shareUniqueId", shareUniqueId)
        val extInfo = JSONObject()
        extInfo.put("shareUniqueId", shareUniqueId)
        shareParams.put("extInfo", extInfo)

        // The JSON goes to the JS-API share handler with -1 and no callback, so the share outcome
        // is not observed here.
        JSApiBizHandler.handleShare(shareParams, -1, null)
        return shareSourceUrl
    }

    /**
     * 检测登录状态
     */
    suspend fun checkLogin(): Boolean {
        // Suspends until AccountLoginGuard answers; only an explicit true resumes with true, while
        // false or null resume with false.
        return suspendCancellableCoroutine { continuation ->
            val callback = object : ValueCallback<Boolean> {
                override fun onReceiveValue(value: Boolean?) {
                    continuation.resume(value == true)
                }
            }
            AccountLoginGuard.ensureLogin(callback)
        }
    }
}
