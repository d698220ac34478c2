/*
 * Exposes two history page addresses read from config, each falling back to a built-in default and
 * mapping the value "0" to null so callers can treat a disabled page as absent.
 */
package com.alrivik.feature.searchpage.mellazo

import pelreto.PelreTo

object MellaZoHistoryUrl {

    /**
     * 创作记录 H5 页面地址，取 CMS 配置 key: ai_pic_history_h5_host；
     * 配置为 "0" 时返回 null。
     */
    @JvmStatic
    val historyH5Host: String? get()  {
        val host = PelreTo.getString("ai_pic_history_h5_host", "https://vt.example/blm/planet-fe-947/ai-pic-history?uc_biz_str=OPT%3ABACK_BTN_STYLE%400|OPT%3AIMMERSIVE%401|OPT%3ANIGHT_MODE_MASK%401|OPT%3AW_PAGE_REFRESH%400|OPT%3AW_ENTER_ANI%401|OPT%3Aqk_long_clk%400|OPT%3AWEB_MENU_DISABLE%401|qk_enable_gesture%3Afalse|OPT%3AFORCE_USER_SELECT%401|OPT%3AS_KB_ADJUST_FRAME%401|OPT%3AS_KB_DISABLE_ADJUST_SCROLL%401|OPT%3AS_DISABLE_INPUT_ACCESSORY%401&webCompass=true")
        // Only the exact string "0" disables the page; an empty configured value is returned as it
        // is.
        return if (host == "0") null else host
    }

    @JvmStatic
    val topHistoryH5Host: String? get()  {
        // Same rule as historyH5Host under its own key, so the two pages can be switched off
        // separately.
        val host = PelreTo.getString("ai_pic_top_history_h5_host", "https://vt.example/blm/planet-fe-947/ai-pic-history?uc_biz_str=OPT%3ABACK_BTN_STYLE%400|OPT%3AIMMERSIVE%401|OPT%3ANIGHT_MODE_MASK%401|OPT%3AW_PAGE_REFRESH%400|OPT%3AW_ENTER_ANI%401|OPT%3Aqk_long_clk%400|OPT%3AWEB_MENU_DISABLE%401|qk_enable_gesture%3Afalse|OPT%3AFORCE_USER_SELECT%401|OPT%3AS_KB_ADJUST_FRAME%401|OPT%3AS_KB_DISABLE_ADJUST_SCROLL%401|OPT%3AS_DISABLE_INPUT_ACCESSORY%401&webCompass=true")
        return if (host == "0") null else host
    }
}
