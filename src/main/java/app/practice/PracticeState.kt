/*
 * Holds mutable state for one practice run tied to a ListItemState: a session that only
 * updateSession can replace, plus a model and content source that callers set freely.
 */
package app.practice

import com.alrivik.feature.study.main.practice.model.EditingIndex
import com.alrivik.feature.study.main.practice.model.PracticeQuestionManager
import contentsource.ContentSource
import contentsource.TextContent

/**
 * 刷题
 *
 * @modelContext 刷题上下文
 *
 * @session     单次刷题
 * @model       session数据模型
 * @content     源
 *
 */
class PracticeState(val modelContext: ListItemState) {
    var session: PracticeQuestionManager? = null
        private set
    var model: EditingIndex? = null
    var content: ContentSource = TextContent("")

    fun updateSession(session: PracticeQuestionManager) {
        this.session = session
    }
}
