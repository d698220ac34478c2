/*
 * Holds the content view's biz, agent config, URLs and paddings, and works out which URL to load.
 * resolveUrl keeps a caller-set originUrl, otherwise takes the agent config's content URL,
 * otherwise a CMS default chosen by biz, then copies the result into url.
 */
package com.alrivik.chat

import androidx.core.graphics.Insets
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.config.AgentConfig
import com.alrivik.chat.config.BizId
import com.alrivik.chat.input.ChatInputBarLayer
import com.alrivik.chat.titlebar.ChatTitleBarLayer
import app.context2.Logger2

data class ContentContext(
    private val biz: BizId,
    private val config: AgentConfig,
    private var initYOffset: Int = 0,
    var originUrl: String? = "",
    var url: String = "",
    /**
     * paddings for content view
     */
    var insets: Insets = Insets.of(0, ChatTitleBarLayer.BAR_HEIGHT, 0, ChatInputBarLayer.OVERLAY_MIN_HEIGHT),
) {
    /**
     * Returns true once originUrl is non-empty and url is set to it; returns false, leaving url
     * unchanged, when every source is empty.
     */
    fun resolveUrl(): Boolean {
        if (originUrl.isNullOrEmpty()) {
            originUrl = config.contentConfig.url
        }
        if (originUrl.isNullOrEmpty()) {
            Logger2.e("without valid url")
            // fall back to the CMS-configured default url for the current biz
            originUrl = if (biz == BizId.aiCamera) {
                CMSService.getInstance().getParamConfig(
                    "cd_chat_ai_camera_default_url",
                    "https://b.app.example/apps/mchat/routes/chat?biz_id=ai_camera&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3AWEB_MENU_DISABLE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ADISABLE_RIGHT_BACK%401&webCompass=true&compass_params=name%3Aqkmchat&quark_ignore_history=true&\$kps_info&entry=camera"
                )
            } else {
                CMSService.getInstance().getParamConfig(
                    "cd_chat_ai_chat_default_url",
                    "https://b.app.example/apps/mchat/routes/chat?biz_id=ai_chat&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3AWEB_MENU_DISABLE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ADISABLE_RIGHT_BACK%401&webCompass=true&compass_params=name%3Aqkmchat&quark_ignore_history=true&\$kps_info&entry=nav"
                )
            }
        }
        // Checked again because the CMS value is not assumed non-empty.
        if (originUrl.isNullOrEmpty()) {
            Logger2.e("without valid url")
            return false
        }
        // The fallback to an empty string is never taken here, since the check above rules out
        // null.
        url = originUrl ?: ""
        return true
    }
}
