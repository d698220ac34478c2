/*
 * Interaction kinds, each paired with the action string it carries.
 */
package com.bririlin.kmp_ai_studio.http

enum class AIStudioInteractionType(val action: String) {
    LIKE("like"),
    SHARE("share"),
    USE("use"),
    DISLIKE("dislike"),
}
