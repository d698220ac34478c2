/*
 * Keeps a fixed, insertion-ordered table of title bar menu entries keyed by a function string and
 * answers lookups against it. A caller passes a function key and gets back the matching
 * MenuItemUIConfig or null. find only forwards to getItemByFunction, so both give the same result.
 */
package com.alrivik.chat.titlebar

class FunctionRegistry {

    /**
     * linkedMapOf keeps the entries in declaration order. Each key repeats its config's first
     * argument, so a lookup key and the stored config agree. Only subscribe and subscribed pass a
     * second icon file name.
     */
    private val menuItems = linkedMapOf<String, MenuItemUIConfig>(
        "new_chat" to MenuItemUIConfig(
            "new_chat",
            "ai_chat_titlebar_new_chat_session.png",
            name = "开启新话题"
        ),
        "history" to MenuItemUIConfig(
            "history",
            "ai_char_titlebar_menu_history.png",
            name = "查看对话记录"
        ),
        "subscribe" to MenuItemUIConfig(
            "subscribe",
            "ai_chat_titlebar_subscribe_icon.png",
            "ai_chat_titlebar_subscribe_icon.png",
            name = "发起追踪"
        ),
        "subscribed" to MenuItemUIConfig(
            "subscribed",
            "ai_chat_titlebar_subscribed_icon.png",
            "ai_chat_titlebar_subscribed_icon.png",
            name = "追踪中"
        ),
        "my_subscribed" to MenuItemUIConfig(
            "my_subscribed",
            "ai_chat_titlebar_my_subscribed_icon.png",
            name = "我的追踪"
        ),
        "feedback" to MenuItemUIConfig(
            "feedback",
            "ai_chat_titlebar_feedback_icon.png",
            name = "意见反馈"
        ),
        "share" to MenuItemUIConfig(
            "share",
            "ai_chat_titlebar_share.png",
            name = "分享"
        )
    )

    fun getItemByFunction(function: String): MenuItemUIConfig? {
        // An unknown or differently cased key returns null rather than throwing; nothing in this
        // class changes the map after construction.
        return menuItems[function]
    }

    /** Same as [getItemByFunction]. */
    fun find(function: String): MenuItemUIConfig? = getItemByFunction(function)
}
