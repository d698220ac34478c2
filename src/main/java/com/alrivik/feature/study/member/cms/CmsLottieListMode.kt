/*
 * Fastjson model on top of BaseCMSBizData that reads the JSON "data" array into a nullable list of
 * CmsLottieItemMode entries.
 */
package com.alrivik.feature.study.member.cms

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

internal class CmsLottieListMode : BaseCMSBizData() {

    companion object {
        private const val RES_CODE = "cms_member_center_lottie_list"
    }

    @JSONField(name = "data")
    var lotties: List<CmsLottieItemMode>? = null
}
