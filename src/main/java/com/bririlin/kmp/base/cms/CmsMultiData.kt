/*
 * Generic CMS business data whose JSON "data" field maps to a typed list.
 */
package com.bririlin.kmp.base.cms

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

class CmsMultiData<T> : BaseCMSBizData() {
    @field:JSONField(name = "data")
    var data: List<T>? = null
}
