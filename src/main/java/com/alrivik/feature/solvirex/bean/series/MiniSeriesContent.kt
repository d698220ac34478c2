/*
 * Pairs an episode's detail with its parent series; both are non-null by default.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

@Keep
class MiniSeriesContent {
    var episode = MiniSeriesEpisodeDetail()
    var series = MiniSeries()
}
