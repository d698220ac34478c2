/*
 * Fastjson-mapped CMS record whose five fields bind to the named JSON keys and keep empty strings
 * or -1 when a key is absent.
 */
package com.alrivik.feature.player.cms

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

class CmsConditionApolloStrModel : BaseCMSBizData() {
    @JSONField(name = "froms")
    var mFroms: String = ""

    @JSONField(name = "black_hosts")
    var mBlackHost: String = ""

    @JSONField(name = "white_hosts")
    var mWhiteHost: String = ""

    /**
     * Kuying flag from the CMS data; -1 when not set.
     */
    @JSONField(name = "kuying")
    var mIsKuYing: Int = -1

    @JSONField(name = "apollo_str")
    var mApolloStr: String = ""
}
