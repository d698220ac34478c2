/*
 * Defines the closed set of actions the title bar can emit: seven parameterless clicks as data
 * objects, a FunctionClick carrying the tapped menu entry, and a TtsToggle carrying the requested
 * state. Because the class is sealed, a when over it can be exhaustive. Each variant overrides
 * toString with a fixed readable form.
 */
package com.alrivik.chat.titlebar

sealed class TitleBarAction {

    data object AvatarClick : TitleBarAction() {
        override fun toString(): String {
            return "AvatarClick"
        }
    }

    data object AgentCenterClick : TitleBarAction() {
        override fun toString(): String {
            return "AgentCenterClick"
        }
    }

    data object MenuClick : TitleBarAction() {
        override fun toString(): String {
            return "MenuClick"
        }
    }

    data object CloseClick : TitleBarAction() {
        override fun toString(): String {
            return "CloseClick"
        }
    }

    data object NewChatClick : TitleBarAction() {
        override fun toString(): String {
            return "NewChatClick"
        }
    }

    data object HistoryClick : TitleBarAction() {
        override fun toString(): String {
            return "HistoryClick"
        }
    }

    data object ProfileClick : TitleBarAction() {
        override fun toString(): String {
            return "ProfileClick"
        }
    }

    /**
     * Equality and hashing follow the wrapped item, as generated for data classes, and toString
     * embeds the item's own toString.
     */
    data class FunctionClick(val item: MenuItemUIConfig) : TitleBarAction() {
        override fun toString(): String {
            return "FunctionClick(item=$item)"
        }
    }

    /**
     * enabled is the requested TTS state.
     */
    data class TtsToggle(val enabled: Boolean) : TitleBarAction() {
        override fun toString(): String {
            return "TtsToggle(enabled=$enabled)"
        }
    }
}
