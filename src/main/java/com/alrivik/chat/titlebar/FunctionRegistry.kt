package com.alrivik.chat.titlebar

/**
 * Fixed table from a function key to its menu item. linkedMapOf keeps the entries in the order
 * they are declared.
 */
class FunctionRegistry {

    private val menuItems = linkedMapOf<String, MenuItemUiConfig>(
        "new_chat" to MenuItemUiConfig(
            "new_chat",
            "ai_chat_titlebar_new_chat_session.png",
            title = "开启新话题"
        ),
        "history" to MenuItemUiConfig(
            "history",
            "ai_char_titlebar_menu_history.png",
            title = "查看对话记录"
        ),
        "subscribe" to MenuItemUiConfig(
            "subscribe",
            "ai_chat_titlebar_subscribe_icon.png",
            "ai_chat_titlebar_subscribe_icon.png",
            title = "发起追踪"
        ),
        "subscribed" to MenuItemUiConfig(
            "subscribed",
            "ai_chat_titlebar_subscribed_icon.png",
            "ai_chat_titlebar_subscribed_icon.png",
            title = "追踪中"
        ),
        "my_subscribed" to MenuItemUiConfig(
            "my_subscribed",
            "ai_chat_titlebar_my_subscribed_icon.png",
            title = "我的追踪"
        ),
        "feedback" to MenuItemUiConfig(
            "feedback",
            "ai_chat_titlebar_feedback_icon.png",
            title = "我的追踪"
        ),
        "share" to MenuItemUiConfig(
            "share",
            "ai_chat_titlebar_share.png",
            title = "分享"
        )
    )

    /**
     * Any key not listed above, including an empty one, returns null, so callers must handle a
     * missing item.
     */
    fun getItemByFunction(function: String): MenuItemUiConfig? {
        return menuItems[function]
    }
}
