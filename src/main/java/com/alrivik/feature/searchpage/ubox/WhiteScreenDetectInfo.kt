/*
 * Holds the tallies of one white-screen pass: the detector sets image and text counts and adds a
 * reason for each empty view, and finish fixes the end time once.
 */
package com.alrivik.feature.searchpage.ubox

/**
 * 白屏检测信息
 */
class WhiteScreenDetectInfo(private val startTime: Long) {
    private var imageCount = 0
    private var textCount = 0
    private val reasonCounts: MutableMap<String, Int> = LinkedHashMap()
    private var endTime: Long = 0

    fun countReason(reason: String) {
        val count = reasonCounts[reason] ?: 0
        reasonCounts[reason] = count + 1
    }

    fun finish() {
        // Does nothing for a zero start time or once finished; before finish, getDuration returns
        // minus startTime.
        if (startTime == 0L || this.endTime > 0) return
        this.endTime = System.currentTimeMillis()
    }

    fun getDuration(): Long {
        return endTime - startTime
    }

    fun getReasonCounts(): Map<String, Int> {
        return reasonCounts
    }

    fun getImageCount(): Int {
        return imageCount
    }

    fun getInvalidCount(): Int {
        // Sum of all reason counts, e.g. two image_no_drawable plus one text_no_content gives 3.
        return reasonCounts.values.sum()
    }

    fun getTextCount(): Int {
        return textCount
    }

    fun getTotalCount(): Int {
        return imageCount + textCount
    }

    fun setImageCount(count: Int) {
        imageCount = count
    }

    fun setTextCount(count: Int) {
        textCount = count
    }
}
