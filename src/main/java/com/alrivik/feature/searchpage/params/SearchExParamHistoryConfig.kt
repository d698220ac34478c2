/*
 * CMS business data that maps the JSON key history_param_restore_list onto a nullable list of
 * strings.
 */
package com.alrivik.feature.searchpage.params

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class SearchExParamHistoryConfig : BaseCMSBizData() {

    @JSONField(name = "history_param_restore_list")
    var historyParamRestoreList: List<String>? = null
}
