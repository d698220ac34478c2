/*
 * Carries the input box colours as hex strings, with separate dark-mode values; the two theme-name
 * fields start empty, and DrsEditorPage's init sets them.
 */
package com.alrivik.feature.editor

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class ComposeEditorUiConfig {
    @JSONField(name = "input_bg_color")
    var bgColor: String = "#FFFFFFFF"

    @JSONField(name = "input_bg_color_darkmode")
    var bgColorNight: String = "#FF222222"

    @JSONField(name = "input_border_color")
    var borderColor: String = "#FFFFFFFF"

    @JSONField(name = "input_border_color_darkmode")
    var borderColorNight: String = "#FF3D3D3D"

    var defaultBgThemeColor: String = ""
    var defaultBorderThemeColor: String = ""
}
