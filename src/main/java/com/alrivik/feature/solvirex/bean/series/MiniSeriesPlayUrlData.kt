/*
 * Carries a play URL and its expiry value, which start empty and zero.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

/**
 * 播放前置
 */
@Keep
class MiniSeriesPlayUrlData {
    var url: String = ""
    var expireDate: Long = 0
}
