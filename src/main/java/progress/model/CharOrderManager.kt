/*
 * Holds the character order sets and forwards each rolling-text step to a swappable TextStrategy,
 * which defaults to FallbackStrategy. prepare has to run for a source and target pair before
 * computeChange is asked about that pair's positions. calculate then drives the progress of each
 * frame.
 */
package progress.model

import com.talvovex.base.rollingtextview.strategy.Direction
import text.strategy.FallbackStrategy
import text.strategy.TextStrategy

class CharOrderManager {
    var algorithm: TextStrategy = FallbackStrategy()
    private val orderSets = mutableListOf<LinkedHashSet<Char>>()

    fun addCharOrder(orderList: Iterable<Char>) {
        // Each set starts with char 0, the blank that columns draw as nothing with zero width.
        // LinkedHashSet then drops repeats and keeps first positions, so a 0 inside orderList is
        // removed.
        val newOrder = mutableListOf(0.toChar())
        newOrder.addAll(orderList)
        val addedOrder = LinkedHashSet(newOrder)
        orderSets.add(addedOrder)
    }

    fun reset() {
        algorithm.reset()
    }

    fun prepare(sourceText: CharSequence, targetText: CharSequence) {
        algorithm.prepare(sourceText, targetText, orderSets)
    }

    fun computeChange(sourceText: CharSequence, targetText: CharSequence, index: Int): Pair<List<Char>, Direction> {
        return algorithm.resolveChars(sourceText, targetText, index, orderSets)
    }

    fun calculate(
        previousProgress: PreviousProgress,
        columnIndex: Int,
        columns: List<List<Char>>,
        currentDestCharIndex: Int
    ): NextProgress {
        return algorithm.computeProgress(previousProgress, columnIndex, columns, currentDestCharIndex)
    }
}
