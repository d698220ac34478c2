/*
 * Holds the screen coordinates of graded items. The base class pairs an item's id and current view
 * state with its original question rectangle and its real on-screen view rectangle. The nested
 * subclasses add answer positions for arithmetic items and for homework items.
 */
package study.correct.coordinate

import android.graphics.Point
import android.graphics.Rect
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectItemViewState

/**
 * The state field is var so an item's displayed state can change after creation, while its id and
 * rectangle references stay fixed.
 */
open class CorrectResultCoordinate(
    val uniqueId: String,
    var state: CorrectItemViewState,
    // 题目的原坐标
    val questionCoordinate: Rect,
    // 真实的View 区域
    val actualViewCoordinate: Rect,
) {

    // 口算Item
    class KousuanResultCoordinate(
        uniqueId: String,
        state: CorrectItemViewState,
        questionCoordinate: Rect,
        val answerPoint: Point?,
        var checkPoint: Point? = null,
        actualViewCoordinate: Rect = Rect(),
    ) : CorrectResultCoordinate(uniqueId, state, questionCoordinate, actualViewCoordinate) {
        /**
         * The output puts the answer point first, then the base class text, so the id, state and
         * question rectangle follow it.
         */
        override fun toString(): String {
            return "KousuanResultCoordinate(answerCoordinate=$answerPoint) ${super.toString()}"
        }
    }

    // 作业Item
    class HomeworkResultCoordinate(
        uniqueId: String,
        state: CorrectItemViewState,
        questionCoordinate: Rect,
        index: Int,
        val answerCoordinates: List<AnswerResultCoordinate>?,
        actualViewCoordinate: Rect = Rect(),
        flag: Boolean,
    ) : CorrectResultCoordinate(uniqueId, state, questionCoordinate, actualViewCoordinate) {
        override fun toString(): String {
            return "HomeworkResultCoordinate(answerCoordinate=$answerCoordinates) ${super.toString()}"
        }
    }

    /**
     * Describes one answer region of a homework item. When no value is passed,
     * actualAnswerCoordinate defaults to an empty Rect.
     */
    class AnswerResultCoordinate(
        private val checkPoint: Point?,
        val answerCoordinate: Rect?,
        val actualAnswerCoordinate: Rect = Rect(),
    ) {
        override fun toString(): String {
            return "AnswerResultCoordinate(checkPoint=$checkPoint, answerCoordinate=$answerCoordinate)"
        }
    }

    /**
     * The printed text leaves out actualViewCoordinate, so two items that differ only in view area
     * print the same.
     */
    override fun toString(): String {
        return "CorrectResultCoordinate(uniqueId='$uniqueId', state=$state, questionCoordinate=$questionCoordinate)"
    }
}
