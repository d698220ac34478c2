/*
 * Holds one CMS-delivered tips entry as mutable fields on top of BaseCMSBizData, each starting as
 * an empty string or false until filled in.
 */
package com.alrivik.feature.operations.taobao

import com.uc.sdk.cms.data.BaseCMSBizData

class TBAACTipsCmsData : BaseCMSBizData() {
    var text: String = ""
    var img: String = ""
    var url: String = ""
    var renderUrl: String = ""
    var commandUrl: String = ""
    var bgLt: String = ""
    var bgRb: String = ""
    var enable: Boolean = false
    var highPriority: Boolean = false
}
