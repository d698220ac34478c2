/*
 * CMS data holder with a single string field, txtfile, that is empty by default.
 */
package com.alrivik.feature.video.cloud.entryblock

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class ZenvaDexTitleBlackListData : BaseCMSBizData() {
    var txtfile: String = ""
}
