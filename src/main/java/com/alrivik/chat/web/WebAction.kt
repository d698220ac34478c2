/*
 * Lists the actions the web content sends to its model; each object's toString returns its own
 * name.
 */
package com.alrivik.chat.web

sealed class WebAction {
    data object HideBottomMoreView : WebAction() {
        override fun toString(): String {
            return "HideBottomMoreView"
        }
    }

    data object ClickWebEditElement : WebAction() {
        override fun toString(): String {
            return "ClickWebEditElement"
        }
    }

    data object LoadUrl : WebAction() {
        override fun toString(): String {
            return "LoadUrl"
        }
    }
}
