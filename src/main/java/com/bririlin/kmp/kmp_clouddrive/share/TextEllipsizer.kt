package com.bririlin.kmp.kmp_clouddrive.share

/**
 * Text ellipsis helper: keeps the head and tail around an ellipsis; CJK characters count as width 2 when cjkWide.
 */
object TextEllipsizer {
    fun truncateMiddle(text: String, maxWidth: Int, tailWidth: Int, cjkWide: Boolean): String {
        // Returns the text unchanged when there is no width budget, the tail would use the whole
        // budget, or the budget is at least the text width.
        if (maxWidth == 0 || tailWidth >= maxWidth || maxWidth >= text.length + text.count { cjkWide && it in '\u4e00'..'\u9fa5' }) return text
        val zhPattern = "[\\u4e00-\\u9fa5]+".toRegex()
        var tailWidthTotal = tailWidth
        var tailIndex = text.length - 1
        var tailCount = 0
        // Counts tail characters from the end until tailWidth is used up. A wide character can
        // push the tail one unit past tailWidth.
        while (tailWidthTotal > 0 && tailIndex >= 0) {
            val isZh = zhPattern.containsMatchIn(text[tailIndex].toString())
            val charWidth = if (isZh && cjkWide) 2 else 1
            tailWidthTotal -= charWidth
            tailCount++
            tailIndex--
        }
        // For example, "abcdefghij" with maxWidth 8 and tailWidth 2 gives tailCount 2 and
        // headMaxWidth 3, so the result is "abc...ij".
        val headMaxWidth = maxWidth - (tailWidth - tailWidthTotal + 3) // 3 for "..."
        var characterTracker = 0
        var head = ""
        text.indices.forEach { i ->
            val s = text[i].toString()
            val isZh = zhPattern.containsMatchIn(s)
            characterTracker += if (isZh && cjkWide) 2 else 1
            if (characterTracker <= headMaxWidth) {
                head += s
            }
        }
        // If the whole text fits within the head budget, no ellipsis is added.
        if (characterTracker <= headMaxWidth) return text
        return head + "..." + text.takeLast(tailCount)
    }
}
