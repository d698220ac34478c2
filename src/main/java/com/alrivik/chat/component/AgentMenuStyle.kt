/*
 * Gives each agent menu style a string id, "default" or "no".
 */
package com.alrivik.chat.component

enum class AgentMenuStyle(val id: String) {
    DEFAULT("default"),
    NO("no")
}
