/*
 * Decides whether a URL opens the chat route. The URL must contain a "biz_id" substring, and the
 * configured match path must be non-empty. It must then either contain that path or carry a
 * CHAT_CONTAINER=1 query parameter. On success it posts OPEN_CHAT_ROUTE with the parsed bizKey and
 * agentKey.
 */
package app.chat.router

import com.uc.sdk.cms.CMSService
import app.delegate2.CommonDelegateHolder
import com.alrivik.chat.parseBizFromUrl
import app.chat.core.ChatOpenParams
import message.EventDispatcher
import message.MessageIds

object ChatUrlInterceptor {
    private fun dispatchChatRoute(url: String): Boolean {
        // Returns false when no biz can be parsed, so shouldIntercept reports the URL as not
        // handled even after the path or container check matched.
        val bizId = parseBizFromUrl(url) ?: return false
        val params = ChatOpenParams(bizId.bizKey, bizId.agentKey)
        params.source = url
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CHAT_ROUTE, 0, 0, params)
        return true
    }

    fun shouldIntercept(url: String?): Boolean {
        val matchStr = CMSService.getInstance()
            .getParamConfig("cd_ai_chat_path_interceptor_match", "apps/mchat/routes/chat")
        if (matchStr.isNullOrEmpty()) return false
        if (url.isNullOrEmpty()) return false
        if (!url.contains("biz_id")) return false
        if (url.contains(matchStr)) {
            return dispatchChatRoute(url)
        }
        val query = CommonDelegateHolder.instance.delegate.getParams(url)
        // 容器关键字匹配
        val containerFlag = query?.get("CHAT_CONTAINER")
        return if (containerFlag == "1") {
            dispatchChatRoute(url)
        } else false
    }
}
