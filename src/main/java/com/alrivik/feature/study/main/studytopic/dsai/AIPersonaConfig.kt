/*
 * Holds CMS business data for the AI persona that fastjson fills from JSON. Each property is bound
 * to a snake_case key by its @JSONField name. Every field is a nullable String that stays null
 * when its key is absent, so readers must handle null.
 */
package com.alrivik.feature.study.main.studytopic.dsai

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * Extends BaseCMSBizData so the CMS SDK can deliver this type, and only the JSON keys named below
 * are bound to properties.
 */
class AIPersonaConfig : BaseCMSBizData() {

    @JSONField(name = "page_default_title")
    var pageDefaultTitle: String? = null

    @JSONField(name = "correct_float_tips")
    var correctFloatTips: String? = null

    @JSONField(name = "camera_tips")
    var cameraTips: String? = null

    @JSONField(name = "thinking_tips")
    var thinkingTips: String? = null

    @JSONField(name = "correct_result_entry_img")
    var correctResultEntryImg: String? = null

    @JSONField(name = "avatar_img")
    var avatarImg: String? = null

    @JSONField(name = "avatar_img_small")
    var avatarImgSmall: String? = null

    @JSONField(name = "avatar_camera_img")
    var avatarCameraImg: String? = null

    @JSONField(name = "camera_focus_tips")
    var cameraFocusTips: String? = null

    /**
     * 当前形象ID
     */
    @JSONField(name = "role_id")
    var roleId: String? = null

    /**
     * 当前形象名称
     */
    @JSONField(name = "role_nickname")
    var roleNickname: String? = null
}
