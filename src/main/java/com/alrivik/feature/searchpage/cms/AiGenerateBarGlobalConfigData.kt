/*
 * Settings for the AI generate bar that come from CMS JSON, which fastjson binds by snake_case
 * key; any key that is missing leaves its field at the default shown. @Keep stops shrinking from
 * renaming or removing these reflection-bound members.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class AiGenerateBarGlobalConfigData : BaseCMSBizData() {
    @JSONField(name = "should_display_video")
    var shouldDisplayVideo: Boolean = false

    /**
     * Starts as IMAGE when default_display_type is absent, while video display starts off and
     * image display starts on.
     */
    @JSONField(name = "default_display_type")
    var defaultDisplayType: String = "IMAGE"

    @JSONField(name = "should_display_image")
    var shouldDisplayImage: Boolean = true

    @JSONField(name = "enable_remember_history")
    var enableRememberHistory: Boolean = true
}
