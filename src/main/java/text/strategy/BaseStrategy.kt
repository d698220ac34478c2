package text.strategy

import com.talvovex.base.rollingtextview.strategy.Direction
import progress.model.NextProgress
import progress.model.PreviousProgress

/*
 * The character alternate strategy.
 *
 */
abstract class BaseStrategy : TextStrategy {

    override fun prepare(sourceText: CharSequence, targetText: CharSequence, charPool: List<Collection<Char>>) {
    }

    override fun reset() {
    }

    /**
     * Resolve chars in given index.
     *
     * @param sourceText source text
     * @param targetText target text
     * @param index      current index
     * @return current interchangeable characters
     */
    override fun resolveChars(
        sourceText: CharSequence,
        targetText: CharSequence,
        index: Int,
        charPool: List<Collection<Char>>
    ): Pair<List<Char>, Direction> {
        // Shorter text is right-aligned by padding on the left, so digits of equal place share an
        // index.
        val maxLength = Math.max(sourceText.length, targetText.length)
        val sourcePadding = maxLength - sourceText.length
        val targetPadding = maxLength - targetText.length

        val sourceChar = if (index < sourcePadding) '\u0000' else sourceText[index - sourcePadding]
        val targetChar = if (index < targetPadding) '\u0000' else targetText[index - targetPadding]

        // Only a pool holding both characters counts; when none does, sameGroup is null.
        val sameGroup = charPool.firstOrNull { it.contains(sourceChar) && it.contains(targetChar) }
        return buildDefaultPair(sourceChar, targetChar, index, sameGroup)
    }

    /**
     * Computes the next character index and scroll offset in the column at [index] from the previous progress.
     */
    override fun computeProgress(
        previousProgress: PreviousProgress,
        index: Int,
        columns: List<List<Char>>,
        loop: Int
    ): NextProgress {
        columns.size
        val charList = columns[index]
        // Example: 11 characters at progress 0.35 gives 3.5, so index 3 and half a step of scroll.
        val currentFraction = (charList.size - 1) * previousProgress.progress

        val nextIndex = currentFraction.toInt()
        var scrollProgress = currentFraction - nextIndex
        // A negative fraction, only possible when progress is below zero, is clamped to no scroll.
        if (scrollProgress >= 0) {
            scrollProgress = 1 * scrollProgress - 0
        } else {
            scrollProgress = 0.0
        }
        return NextProgress(nextIndex, scrollProgress, previousProgress.progress)
    }
    
    open fun buildDefaultPair(
        sourceChar: Char, 
        targetChar: Char, 
        index: Int, 
        sameGroup: Iterable<Char>? 
    ): Pair<List<Char>, Direction> {
         
        val chars = listOf(sourceChar, targetChar)
        
        // The default always scrolls down straight from source to target, ignoring the pool.
        return chars to Direction.SCROLL_DOWN
    }

}
