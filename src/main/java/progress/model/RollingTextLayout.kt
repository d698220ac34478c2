/*
 * Lays out rolling text as a row of RollingCharColumn objects, one for each position of the longer
 * of the old and new text. setTargetText rebuilds the columns through the CharOrderManager,
 * updateProgress feeds them animation progress, and draw paints them left to right. Widths come
 * from a per-char cache that updateMetrics clears.
 */
package progress.model

import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.max

class RollingTextLayout(private val textPaint: Paint, private val charOrderManager: CharOrderManager) {
    private var columnChars = emptyList<List<Char>>()

    private val columns = mutableListOf<RollingCharColumn>()

    private val charWidthCache = LinkedHashMap<Char, Float>(36)

    var textHeight = 0f
        private set
    var extraPadding = 0
    var charSpacing = 0
    var baseline = 0f
        private set

    fun setTargetText(targetText: CharSequence) {
        // The old text is read from the columns before they are cleared, so it is whatever the
        // last frame left showing.
        val currentText = String(currentChars)

        val maxLen = max(currentText.length, targetText.length)
        charOrderManager.prepare(currentText, targetText)
        columns.clear()
        for (i in 0..<maxLen) {
            val first = currentText
            val text2 = targetText
            val (charList, value) = charOrderManager.computeChange(first, text2, i)
            val currentCaCharArray = charList
            val rollingCharColumn =
                RollingCharColumn(
                    manager = this,
                    index = i,
                    textPaint = textPaint,
                    changeCharList = currentCaCharArray,
                    direction = value
                )
            columns.add(rollingCharColumn)
        }
        columnChars = columns.map { chars -> chars.changeCharList }
    }

    fun updateProgress(progress: Float) {
        // Arguments: current column, its progress, overall progress, current char, char width.
        var previousProgress = PreviousProgress(
            0,
            .0,
            progress.toDouble(),
            0.toChar(),
            0f
        )
        // Columns are visited right to left, and each one receives the result from the column on
        // its right. The first is seeded with index 0 and the overall progress.
        for (index in columns.indices.reversed()){
            val column = columns[index]
            previousProgress = charOrderManager.calculate(
                previousProgress,
                index,
                columnChars,
                column.currentIndex
            ).let { column.advance(it.currentIndex, it.offsetPercentage, it.progress) }

        }
    }

    fun draw(canvas: Canvas) {
        for (column in columns) {
            column.draw(canvas)
            // The canvas is shifted by each width plus charSpacing, and the shift is not undone
            // here.
            canvas.translate(column.charWidth + charSpacing, 0f)
        }
    }

    val currentChars: CharArray
        get() {
            val cArr = CharArray(columns.size)
            for (i in cArr.indices) {
                cArr[i] = columns[i].currentChar
            }
            return cArr
        }

    fun measureChar(char: Char, textPaint: Paint): Float {
        if (char == 0.toChar()) {
            return 0f
        }
        // The blank char 0 measures 0. Other widths are measured once and reused until
        // updateMetrics clears the cache.
        return charWidthCache[char] ?: textPaint.measureText(char.toString()).also { charWidthCache[char] = it }
    }

    /**
     * For example, widths of 10, 12 and 8 with charSpacing 2 and extraPadding 4 give 2 × 2 + 30 +
     * 4 = 38.
     */
    fun measureTotalWidth(): Float =
        charSpacing * max(0, columns.size - 1) + columns.map { it.charWidth }.sum() + extraPadding

    fun reset() {
        columns.forEach { it.reset() }
        charOrderManager.reset()
    }

    fun updateMetrics() {
        charWidthCache.clear()
        val fontMetrics = textPaint.fontMetrics
        textHeight = fontMetrics.bottom - fontMetrics.top
        // fontMetrics.top is negative above the baseline, so baseline comes out as a positive
        // distance from the top.
        baseline = -fontMetrics.top
        columns.forEach { it.measure() }
    }

    init {
        // Runs after the fields above are set. columns is still empty at that point, so only the
        // metrics are computed.
        updateMetrics()
    }
}
