/*
 * Holds a CMS bottom-tip entry that fastjson fills from JSON. Every annotated field is a nullable
 * String that stays null when its key is absent, except showNum, which defaults to 1. saveDir has
 * no key name.
 */
package com.alrivik.feature.study.home.tab.biz

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class VqaBottomTipCmsItem : BaseCMSBizData(){

    @JSONField(name = "resKey")
    var resKey: String? = null

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "icon")
    var icon: String? = null

    @JSONField(name = "iconUrl")
    var iconUrl: String? = null

    @JSONField(name = "query")
    var query: String? = null

    @JSONField(name = "openUrl")
    var openUrl: String? = null

    @JSONField(name = "openType")
    var openType: String? = null

    @JSONField(name = "content")
    var content: String? = null

    @JSONField(name = "scene")
    var scene: String? = null

    @JSONField(name = "queryImage")
    var queryImage: String? = null

    /**
     * Keeps 1 when the JSON has no showNum key, so a missing count still means one showing.
     */
    @JSONField(name = "showNum")
    var showNum = 1

    var saveDir: String? = null

}
