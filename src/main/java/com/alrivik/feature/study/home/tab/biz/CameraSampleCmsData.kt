/*
 * Holds CMS config for camera samples. Interval and count fields keep their defaults (24, 6, 0)
 * when the JSON omits them, and the sample list is read under a different key.
 */
package com.alrivik.feature.study.home.tab.biz

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class CameraSampleCmsData : BaseCMSBizData() {

    @JSONField(name = "intervalHours")
    var intervalHours = 24

    @JSONField(name = "recycleNum")
    var recycleNum = 6

    @JSONField(name = "showNum")
    var showNum = 0

    @JSONField(name = "subTabId")
    var subTabId: String? = null

    /**
     * The property name differs from its JSON key, so this annotation alone binds it to
     * sampleList.
     */
    @JSONField(name = "sampleList")
    var config: List<CameraSampleCMSItem>? = null

    var saveDir: String? = null
    var isAsset = false
}
