/*
 * Animates one character position of rolling text. It holds the chars the position passes through,
 * tracks the current one plus a pixel offset, and draws that char with its two neighbours one cell
 * away. The width that advance reports blends the old and new char widths, so the row can reflow
 * smoothly.
 */
package progress.model

import android.graphics.Canvas
import android.graphics.Paint
import com.talvovex.base.rollingtextview.strategy.Direction

class RollingCharColumn(
    private val manager: RollingTextLayout,
    index: Int,
    private val textPaint: Paint,
    changeCharList: List<Char>,
    private var direction: Direction
) {
    var changeCharList: List<Char> = changeCharList
        private set

    private var offset = 0.0

    private var lastCharWidth = 0f
    var charWidth = 0f
        private set
    var currentIndex = 0
        private set
    /**
     * A list of two or more entries starts on its first char, a single entry is used as it is, and
     * an empty list gives the blank char 0.
     */
    var currentChar = if (changeCharList.size >= 2) {
        changeCharList.first()
    } else if (changeCharList.isNotEmpty()) {
        changeCharList.last()
    } else {
        0.toChar()
    }
        private set

    init {
        measure()
    }

    private fun drawCharAt(canvas: Canvas, index: Int, x: Float = 0f, y: Float = 0f) {
        if (index >= 0 && index < changeCharList.size) {
            val c = changeCharList[index]
            // Indices outside the list and the blank char 0 are skipped, so at either end a
            // neighbour simply draws nothing.
            if (c != 0.toChar()) {
                canvas.drawText(charArrayOf(c), 0, 1, x, y, textPaint)
            }
        }
    }

    fun draw(canvas: Canvas) {
        // Orientation 0 slides along x by charWidth, and any other orientation slides along y by
        // textHeight. direction.value sets which side the next char sits on.
        if (direction.orientation == 0) {
            drawCharAt(canvas, currentIndex + 1, x = offset.toFloat() - charWidth * direction.value)
            drawCharAt(canvas, currentIndex, x = offset.toFloat())
            drawCharAt(canvas, currentIndex - 1, x = offset.toFloat() + charWidth * direction.value)
        } else {
            drawCharAt(canvas, currentIndex + 1, y = offset.toFloat() - manager.textHeight * direction.value)
            drawCharAt(canvas, currentIndex, y = offset.toFloat())
            drawCharAt(canvas, currentIndex - 1, y = offset.toFloat() + manager.textHeight * direction.value)
        }
    }

    fun measure() {
        charWidth = manager.measureChar(currentChar, textPaint)
        lastCharWidth = charWidth
    }

    /**
     * Jumps to the final char; width stays as it was until measure runs.
     */
    fun reset() {
        val targetChar = if (changeCharList.isEmpty()) 0.toChar() else changeCharList.last()
        currentChar = targetChar
        currentIndex = changeCharList.lastIndex.coerceAtLeast(0)
        offset = 0.0
    }

    fun advance(cellIndex: Int, moveProgress: Double, charProgress: Double): PreviousProgress {
        if (currentIndex != cellIndex) {
            // The previous frame's width becomes the start of the blend only when the cell
            // changes, so the start stays fixed within one cell.
            lastCharWidth = charWidth
        }
        currentIndex = cellIndex
        currentChar = changeCharList[cellIndex]
        val orientationStart = 0.0
        val offsetValue = if (direction.orientation == 0) (charWidth * moveProgress) * direction.value else (manager.textHeight * moveProgress) * direction.value
        offset = orientationStart + offsetValue
        // Up to halfway the target width is the current char's, and past halfway it is the next
        // char's, capped at the last index.
        val charWidth = if (moveProgress <= 0.5) {
            manager.measureChar(currentChar, textPaint)
        } else {
            manager.measureChar(changeCharList[minOf(cellIndex + 1, changeCharList.lastIndex)], textPaint)
        }
        // Interpolate between the previous and the upcoming character width
        this.charWidth = if (moveProgress <= 0.0) {
            charWidth
        } else {
            (lastCharWidth + (charWidth - lastCharWidth) * moveProgress).toFloat()
        }

        return PreviousProgress(currentIndex, moveProgress, charProgress, currentChar, this.charWidth)
    }
}
