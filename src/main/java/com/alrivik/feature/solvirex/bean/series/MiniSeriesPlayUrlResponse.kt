/*
 * Pairs the shared response fields with play URL data, which starts as an empty instance.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

@Keep
class MiniSeriesPlayUrlResponse : MiniSeriesResponse() {
    var data: com.alrivik.feature.solvirex.bean.series.MiniSeriesPlayUrlData =
        com.alrivik.feature.solvirex.bean.series.MiniSeriesPlayUrlData()
}
