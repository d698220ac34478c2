/*
 * Holds three nullable resource strings that fastjson fills from the keys image_res, lottie_res
 * and enter_lottie_res. @Keep stops shrinking tools from removing or renaming the class.
 */
package com.brarelor.canvas

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class LNCanvasViewCmsData : BaseCMSBizData() {
    @JSONField(name = "image_res")
    var image_res: String? = null

    @JSONField(name = "lottie_res")
    var lottie_res: String? = null

    @JSONField(name = "enter_lottie_res")
    var enter_lottie_res: String? = null
}
