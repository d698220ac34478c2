/*
 * Gives each agent center style a string id, "0" or "1".
 */
package com.alrivik.chat.component

enum class AgentCenterStyle(val id: String) {
    HIDE("0"),
    STYLE_1("1")
}
