package com.seltarel.singleline

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class EllipsizeTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only acts when the laid-out text has more lines than maxLines; a null layout or a
        // fitting text leaves the measured size from super as is.
        layout?.takeIf { it.lineCount > maxLines }?.let { layout ->
            // 超出最大行数时，只保留前 maxLines 行的文本，并在末尾追加省略号
            val startOffset: Int = layout.getLineStart(maxLines)
            val textView = getText()
            // Keeps lines 0 to maxLines - 1, e.g. maxLines 3 keeps lines 0 to 2, shortening the
            // last kept line until the dots fit on it, then setText triggers a new layout, so
            // onMeasure runs again on the shortened text.
            val lastLineStart = layout.getLineStart((maxLines - 1).coerceAtLeast(0))
            val dotsWidth = paint.measureText("...")
            var endOffset = startOffset
            while (endOffset > lastLineStart && (textView[endOffset - 1] == '\n' ||
                            paint.measureText(textView, lastLineStart, endOffset) + dotsWidth > layout.width)) {
                endOffset--
            }
            val leftStr = textView.subSequence(0, endOffset).toString()
            setText("$leftStr...")
        }
    }
}
