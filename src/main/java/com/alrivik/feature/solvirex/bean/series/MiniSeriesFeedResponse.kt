/*
 * Adds a feed data payload to the shared status, trace and metadata response fields.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

/**
 * 微剧 API 响应模型
 */
@Keep
class MiniSeriesFeedResponse : MiniSeriesResponse() {
    var data = com.alrivik.feature.solvirex.bean.series.MiniSeriesFeedData()
}
