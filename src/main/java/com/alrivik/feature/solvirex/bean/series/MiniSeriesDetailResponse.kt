/*
 * Adds a detail payload to the base response, defaulting to empty.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

@Keep
class MiniSeriesDetailResponse : MiniSeriesResponse() {
    var data = MiniSeriesDetail()
}
