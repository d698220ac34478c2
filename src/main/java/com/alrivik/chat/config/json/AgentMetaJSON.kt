/*
 * Mutable holder for agent-level metadata; every field starts as null, and per-feature settings
 * nest under features.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class AgentMetaJSON {

    var agent_id: String? = null
    var agent_name: String? = null
    var description: String? = null
    /**
     * A list of strings, not one value.
     */
    var agent_type: List<String>? = null
    var default_theme: Boolean? = null

    var biz_id: String? = null
    var icon: String? = null
    var background: String? = null
    var inputbar_shadow_color: String? = null
    var background_color: String? = null // 背景颜色，
    var last_modify_time: String? = null
    var ext: String? = null
    var features: Features? = null
    /**
     * Kept as a string, unlike default_theme, which is a Boolean.
     */
    var disable_app_theme: String? = null
    var keep_alive_notification_title: String? = null
}
