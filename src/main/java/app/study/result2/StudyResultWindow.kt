/*
 * Presents a study result by loading its URL into the attached window's web view after the base
 * create step.
 */
package app.study.result2

import app.deepseek.trace.StudyAiSolver
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import studyresult.StudyResultParams

class StudyResultWindow(resultContext: StudyResultParams) :
    AbsStudyResultPresenter<StudyResultParams>(resultContext) {

    override val presenterName: String
        get() = ""

    /**
     * Nothing is reported or loaded unless the window and its web view exist. A null url still
     * sends the report but loads nothing.
     */
    override fun dispatchCreate() {
        super.dispatchCreate()
        attachedWindow?.studyResultWebView?.apply {
            StudyAiSolver.reportResolvingImage(resultContext.traceId, "", null)
            resultContext.url?.let { loadUrl(it, null) }
        }
    }
}
