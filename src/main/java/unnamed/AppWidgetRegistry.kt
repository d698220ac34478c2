package unnamed

import com.alrivik.feature.study.main.practice.capture.PracticeCallback
import com.alrivik.feature.study.main.practice.model.PracticeQuestionManager

/**
 * Practice callback for "one more": after a new question is captured into the same session, the editor moves to it.
 */
internal class AppWidgetRegistry(private val vModel: QuesEditWindowVModel) : PracticeCallback {

    override fun onStart() {
    }

    override fun onModelReady(manager: PracticeQuestionManager) {
        vModel.onContextUpdate()
    }
}
