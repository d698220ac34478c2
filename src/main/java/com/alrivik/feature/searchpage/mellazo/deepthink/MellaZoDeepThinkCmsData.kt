/*
 * Holds CMS settings for the deep-thinking feature, each nullable string bound by fastjson to the
 * JSON key of the same name, with @Keep stopping shrinking from renaming these reflectively filled
 * fields.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class MellaZoDeepThinkCmsData: BaseCMSBizData() {

    @JSONField(name = "func_enable")
    var func_enable: String? = null

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "select_title")
    var select_title: String? = null

    @JSONField(name = "default_state")
    var default_state: String? = null

    @JSONField(name = "image_res")
    var image_res: String? = null

    @JSONField(name = "lottie_res")
    var lottie_res: String? = null
}
