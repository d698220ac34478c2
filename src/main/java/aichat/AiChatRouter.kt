package aichat

import android.net.Uri
import app.chat.core.ChatOpenParams
import com.alrivik.chat.config.BizId
import com.alrivik.chat.parseBizFromUrl
import message.EventDispatcher
import message.MessageIds

/**
 * Opens chat page urls (".../apps/mchat/routes/chat?biz_id=...") in the native chat instead of a
 * web window: match() finds the chat the url names, open() starts it with the url as source.
 */
class AiChatRouter private constructor() {

    class Route(val bizId: BizId, val url: String)

    fun match(url: String?): Route? {
        if (url.isNullOrEmpty()) {
            return null
        }
        val path = try {
            Uri.parse(url).path
        } catch (e: Exception) {
            null
        } ?: return null
        if (!path.endsWith(CHAT_ROUTE_PATH)) {
            return null
        }
        val bizId = parseBizFromUrl(url) ?: return null
        return Route(bizId, url)
    }

    fun open(route: Route): Boolean {
        val params = ChatOpenParams(route.bizId.bizKey, route.bizId.agentKey)
        params.source = route.url
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CHAT, 0, 0, params)
        return true
    }

    companion object {
        private const val CHAT_ROUTE_PATH = "/apps/mchat/routes/chat"
        private val INSTANCE = AiChatRouter()

        @JvmStatic
        fun getInstance(): AiChatRouter = INSTANCE
    }
}
