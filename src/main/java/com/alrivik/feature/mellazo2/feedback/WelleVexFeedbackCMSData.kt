/*
 * Holds feedback form settings read from CMS, with each field bound to the matching JSON key.
 * Every field is nullable, so a key missing from the JSON leaves its field null.
 */
package com.alrivik.feature.mellazo2.feedback

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class WelleVexFeedbackCMSData : BaseCMSBizData() {

    @JSONField(name = "inputMax")
    var inputMax: Int? = null

    @JSONField(name = "inputHint")
    var inputHint: String? = null

    @JSONField(name = "feedbackType")
    var feedbackType: String? = null

    @JSONField(name = "opinionList")
    var opinionList: MutableList<Opinion>? = null

    /**
     * Kept separately, because the annotation on the outer class does not cover this nested class.
     */
    @Keep
    class Opinion {
        @JSONField(name = "opinion")
        var opinion: String? = null
    }
}
