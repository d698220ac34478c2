/*
 * Maps CMS result configuration into nested types: error tips with per-code messages, a timeout
 * text and an other-error text, plus history menu settings.
 */
package com.alrivik.feature.mellazo2.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class MellaZoResultConfigCmsData : BaseCMSBizData() {
    @JSONField(name = "error_tips")
    var errorTips: ErrorTips? = null

    @JSONField(name = "history_menu_config")
    var historyMenu: HistoryMenuConfig? = null

    @Keep
    class HistoryMenuConfig {
        /**
         * The enable flag is kept as a string, so callers compare its text rather than read a
         * boolean.
         */
        @JSONField(name = "history_enable")
        var enable: String? = null

        @JSONField(name = "history_title")
        var title: String? = null

        @JSONField(name = "history_icon")
        var icon: String? = null
    }

    @Keep
    class ErrorTips {
        @JSONField(name = "biz_error")
        var bizError: List<BizError>? = null

        @JSONField(name = "time_out")
        var timeOut: String? = null

        /**
         * Binding uses the exact key "other_erorr", so only the JSONField name decides which JSON
         * field fills otherError.
         */
        @JSONField(name = "other_erorr")
        var otherError: String? = null
    }

    @Keep
    class BizError {
        @JSONField(name = "error_code")
        var errorCode: String? = null

        @JSONField(name = "msg")
        var msg: String? = null
    }

}
