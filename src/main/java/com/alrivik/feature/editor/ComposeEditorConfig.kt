/*
 * Carries the editor's launch settings, mapped to JSON under each JSONField key.
 */
package com.alrivik.feature.editor

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class ComposeEditorConfig {
    /**
     * DrsEditorPage treats 1 as hide the keyboard and 2 as close the editor on an outside touch; 0
     * sets neither.
     */
    @JSONField(name = "outside_touch_action")
    var outsideTouchAction: Int = 0

    @JSONField(name = "biz_id")
    var bizId: String = "drs"

    @JSONField(name = "input_text")
    var text: String = ""

    @JSONField(name = "place_holder_text")
    var hint: String = ""

    @JSONField(name = "ui_config")
    var uiConfig: ComposeEditorUiConfig = ComposeEditorUiConfig()
}
