package text.strategy

import com.talvovex.base.rollingtextview.strategy.Direction
import progress.model.NextProgress
import progress.model.PreviousProgress

/**
 * How a rolling text picks, for each column, the characters it rolls through and how far it has
 * rolled; CharOrderManager hands its work to one of these.
 */
interface TextStrategy {

    fun prepare(sourceText: CharSequence, targetText: CharSequence, charPool: List<Collection<Char>>)

    fun reset()

    /** The characters the column at [index] rolls through, and the way it rolls. */
    fun resolveChars(
        sourceText: CharSequence,
        targetText: CharSequence,
        index: Int,
        charPool: List<Collection<Char>>
    ): Pair<List<Char>, Direction>

    /** The character index and scroll offset of the column at [index] for the given progress. */
    fun computeProgress(
        previousProgress: PreviousProgress,
        index: Int,
        columns: List<List<Char>>,
        loop: Int
    ): NextProgress
}
