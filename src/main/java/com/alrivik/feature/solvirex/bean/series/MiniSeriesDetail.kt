/*
 * Holds one series with its episode items, empty when absent.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

@Keep
class MiniSeriesDetail {
    var series = MiniSeries()
    var items: List<MiniSeriesItem> = emptyList()
}
