/*
 * Serializable fastjson model for one lottie entry, mapping the lottie_url and lottie_title keys
 * onto its two fields.
 */
package com.alrivik.feature.study.member.cms

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

internal class CmsLottieItemMode : Serializable {
    @JSONField(name = "lottie_url")
    var lottieUrl: String? = null

    @JSONField(name = "lottie_title")
    var title: String? = null
}
