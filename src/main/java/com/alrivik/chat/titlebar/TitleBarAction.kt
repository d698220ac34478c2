package com.alrivik.chat.titlebar

/**
 * Every click or toggle the title bar can emit. Because the class is sealed, a `when` over actions
 * can cover all cases without an else branch.
 */
sealed class TitleBarAction {

    data object OnClickLogo : TitleBarAction() {
        /**
         * Each toString is written out, so the printed form is always exactly the case name.
         */
        override fun toString(): String {
            return "OnClickLogo"
        }
    }

    data object OnClickAgentCenter : TitleBarAction() {
        override fun toString(): String {
            return "OnClickAgentCenter"
        }
    }

    data object OnShowMenu : TitleBarAction() {
        override fun toString(): String {
            return "OnShowMenu"
        }
    }

    data object CloseWindow : TitleBarAction() {
        override fun toString(): String {
            return "CloseWindow"
        }
    }

    data object OnClickNewSession : TitleBarAction() {
        override fun toString(): String {
            return "OnClickNewSession"
        }
    }

    data object OnClickHistory : TitleBarAction() {
        override fun toString(): String {
            return "OnClickHistory"
        }
    }

    data object OnClickProfile : TitleBarAction() {
        override fun toString(): String {
            return "OnClickProfile"
        }
    }

    /**
     * Carries the whole item, so two MenuActions are equal only when every field of item matches.
     */
    data class MenuAction(val item: MenuItemUIConfig) : TitleBarAction() {
        override fun toString(): String {
            return "MenuAction(item=$item)"
        }
    }

    /**
     * enableTTS is the requested TTS state.
     */
    data class TTSAction(val enableTTS: Boolean) : TitleBarAction() {
        override fun toString(): String {
            return "TTSAction(enableTTS=$enableTTS)"
        }
    }
}
