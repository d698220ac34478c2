package unnamed

import com.alrivik.feature.study.main.practice.capture.PracticeCallback
import com.alrivik.feature.study.main.practice.model.PracticeQuestionManager

/**
 * Practice callback for a retake: after the page is replaced, the editor moves to the edited question.
 */
internal class CropContext(private val vModel: QuesEditWindowVModel) : PracticeCallback {

    override fun onStart() {
    }

    override fun onModelReady(manager: PracticeQuestionManager) {
        vModel.onContextUpdate()
    }
}
