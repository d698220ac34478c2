/*
 * Carries three CMS dialog strings; binding follows the JSONField keys, such as "need_all" for
 * fullList, not the property names.
 */
package com.alrivik.feature.mellazo2.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class MellaZoGenDialogConfigCmsData : BaseCMSBizData() {

    @JSONField(name = "without_template")
    var halfList: String? = null

    @JSONField(name = "only_options")
    var lessList: String? = null

    @JSONField(name = "need_all")
    var fullList: String? = null
}
