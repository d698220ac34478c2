package text.strategy

import com.talvovex.base.rollingtextview.strategy.Direction

/**
 * Forces one fixed roll direction onto whatever characters the wrapped strategy resolves.
 */
class DirectionStrategy(
    private val direction: Direction,
    private val otherStrategy: TextStrategy = FallbackStrategy()
) : BaseStrategy() {

    override fun resolveChars(
        sourceText: CharSequence,
        targetText: CharSequence,
        index: Int,
        charPool: List<Collection<Char>>
    ): Pair<List<Char>, Direction> {
        // The wrapped strategy picks the characters only; its direction is dropped so every column
        // rolls the way given to this class.
        val result = otherStrategy.resolveChars(sourceText, targetText, index, charPool)
        return result.first to direction
    }

}
