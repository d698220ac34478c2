/*
 * Holds one queued playback report, and createTime is fixed when the entry is built, not when it
 * is sent.
 */
package com.alrivik.feature.solvirex.stat

import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle

class PendingStatEntry {
    var action: Int = 0
    var duration: Long = 0L
    var article: MiniSeriesArticle? = null
    var scene: String = ""
    var source: String = "unknown"
    val createTime: Long = System.currentTimeMillis()
}
