/*
 * Title-bar options as raw strings, covering close, logo, menu and profile styles plus history,
 * agent-center and session entries.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class TitleBarConfig {
    var close_style: String? = null
    var logo_style: String? = null
    var history: String? = null
    var agent_center: String? = null
    var create_session: String? = null
    var menu_style: String? = null
    var disable_tts_icon_color_on_off_change: String? = null
    var right_actions_background_style: String? = null
    // 用于强制切换为沉浸式
    var force_immersive: String? = null
    var profile_style: String? = null
}
