/*
 * Reports click and exposure tracking events for the homework correction result page. Each method
 * builds a StatEvent from fixed page, event and spm values. It attaches the same three parameters,
 * read from the presenter's result info at the moment of the call, and sends the event through
 * StatAgent as a click or an exposure. Nothing is cached, so the values always reflect whatever
 * result the presenter holds when the method runs.
 */
package study.result2

import com.alrivik.business.stat.StatAgent
import homework.result.HomeworkCorrectResultPresenter
import app.stat4.SpmUtils
import app.stat4.StatEvent
import java.util.HashMap

/**
 * 批改结果相关埋点统一上报。
 */
class CorrectResultStats(private val presenter: HomeworkCorrectResultPresenter) {

    /**
     * Gives an empty string when the result info, its extra info or the id is missing, so the
     * diagnosis_id key is always present.
     */
    private fun getDiagnosisId(): String = presenter.resultContext.resultInfo?.extraInfo?.diagnosisId ?: ""

    /** 重试按钮点击 */
    fun reportRetryClick() {
        // The first two reporters use page_visual_camera and spm parts starting with visual and
        // camera. All later ones use page_correct_result_details with parts starting a2s0k and
        // 29913486.
        val event = StatEvent.create(
            "page_visual_camera", "correct_result_container_retry_btn_click",
            SpmUtils.joinWithDots("visual", "camera", "correct_result_container_retry_btn", "0"),
            "visual"
        )
        // sub_tab and tab_type fall back to empty strings when no result info is loaded. Every
        // method here sends these same three keys.
        val params = HashMap<String, String>().apply {
            put("sub_tab", presenter.resultContext.resultInfo?.subId ?: "")
            put("tab_type", presenter.resultContext.resultInfo?.tabId ?: "")
            put("diagnosis_id", getDiagnosisId())
        }
        // Sent through onClick. The exposure methods use onExposure with the same parameters.
        StatAgent.onClick(event, params)
    }

    /** 问题框点击 */
    fun reportQuestionBoxClick() {
        val event = StatEvent.create(
            "page_visual_camera", "correct_result_question_box_click",
            SpmUtils.joinWithDots("visual", "camera", "correct_result_question_box", "0"),
            "visual"
        )
        val params = HashMap<String, String>().apply {
            put("sub_tab", presenter.resultContext.resultInfo?.subId ?: "")
            put("tab_type", presenter.resultContext.resultInfo?.tabId ?: "")
            put("diagnosis_id", getDiagnosisId())
        }
        StatAgent.onClick(event, params)
    }

    /** 容器曝光 */
    fun reportContainerExposure() {
        // The container and web container exposures differ only in event name and spm segment,
        // which keeps them apart in reports.
        val event = StatEvent.create(
            "page_correct_result_details", "correct_result_container_exp",
            SpmUtils.joinWithDots("a2s0k", "29913486", "correct_result_container", "0"),
            "visual"
        )
        val params = HashMap<String, String>().apply {
            put("sub_tab", presenter.resultContext.resultInfo?.subId ?: "")
            put("tab_type", presenter.resultContext.resultInfo?.tabId ?: "")
            put("diagnosis_id", getDiagnosisId())
        }
        StatAgent.onExposure(event, params)
    }

    /** Web 容器曝光 */
    fun reportWebContainerExposure() {
        // Uses the same page and spm prefix as the plain container exposure, so only
        // correct_result_web_container tells the two apart.
        val event = StatEvent.create(
            "page_correct_result_details", "correct_result_web_container_exp",
            SpmUtils.joinWithDots("a2s0k", "29913486", "correct_result_web_container", "0"),
            "visual"
        )
        val params = HashMap<String, String>().apply {
            put("sub_tab", presenter.resultContext.resultInfo?.subId ?: "")
            put("tab_type", presenter.resultContext.resultInfo?.tabId ?: "")
            put("diagnosis_id", getDiagnosisId())
        }
        StatAgent.onExposure(event, params)
    }

    /** sdjt 点击 */
    fun reportSdjtClick() {
        // The sdjt click and exposure share the spm segment correct_result_sdjt and differ in
        // event name and in which StatAgent call they use.
        val event = StatEvent.create(
            "page_correct_result_details", "correct_result_sdjt_click",
            SpmUtils.joinWithDots("a2s0k", "29913486", "correct_result_sdjt", "0"),
            "visual"
        )
        val params = HashMap<String, String>().apply {
            put("sub_tab", presenter.resultContext.resultInfo?.subId ?: "")
            put("tab_type", presenter.resultContext.resultInfo?.tabId ?: "")
            put("diagnosis_id", getDiagnosisId())
        }
        StatAgent.onClick(event, params)
    }

    /** sdjt 曝光 */
    fun reportSdjtExposure() {
        // Same spm as reportSdjtClick, but recorded as an exposure with its own event name.
        val event = StatEvent.create(
            "page_correct_result_details", "correct_result_sdjt_exp",
            SpmUtils.joinWithDots("a2s0k", "29913486", "correct_result_sdjt", "0"),
            "visual"
        )
        val params = HashMap<String, String>().apply {
            put("sub_tab", presenter.resultContext.resultInfo?.subId ?: "")
            put("tab_type", presenter.resultContext.resultInfo?.tabId ?: "")
            put("diagnosis_id", getDiagnosisId())
        }
        StatAgent.onExposure(event, params)
    }

    /** 结果展示 (GUESS: event name; sent each time a result is pushed to the page) */
    fun reportResultShow() {
        // Sends an exposure on every call. Nothing here suppresses repeats, so the caller decides
        // how often it fires.
        val event = StatEvent.create(
            "page_correct_result_details", "correct_result_show",
            SpmUtils.joinWithDots("a2s0k", "29913486", "correct_result", "0"),
            "visual"
        )
        val params = HashMap<String, String>().apply {
            put("sub_tab", presenter.resultContext.resultInfo?.subId ?: "")
            put("tab_type", presenter.resultContext.resultInfo?.tabId ?: "")
            put("diagnosis_id", getDiagnosisId())
        }
        StatAgent.onExposure(event, params)
    }

    /** 底部浮条曝光 (GUESS: event name) */
    fun statBannerShow() {
        // Named stat rather than report, but built the same way. It shares the
        // correct_result_float_banner segment with statBannerClick.
        val event = StatEvent.create(
            "page_correct_result_details", "correct_result_float_banner_exp",
            SpmUtils.joinWithDots("a2s0k", "29913486", "correct_result_float_banner", "0"),
            "visual"
        )
        val params = HashMap<String, String>().apply {
            put("sub_tab", presenter.resultContext.resultInfo?.subId ?: "")
            put("tab_type", presenter.resultContext.resultInfo?.tabId ?: "")
            put("diagnosis_id", getDiagnosisId())
        }
        StatAgent.onExposure(event, params)
    }

    /** 底部浮条点击 (GUESS: event name) */
    fun statBannerClick() {
        // The click counterpart of statBannerShow: same spm, different event name, and sent
        // through onClick.
        val event = StatEvent.create(
            "page_correct_result_details", "correct_result_float_banner_click",
            SpmUtils.joinWithDots("a2s0k", "29913486", "correct_result_float_banner", "0"),
            "visual"
        )
        val params = HashMap<String, String>().apply {
            put("sub_tab", presenter.resultContext.resultInfo?.subId ?: "")
            put("tab_type", presenter.resultContext.resultInfo?.tabId ?: "")
            put("diagnosis_id", getDiagnosisId())
        }
        // The parameters are read at call time, so a click after the result changes reports the
        // new ids.
        StatAgent.onClick(event, params)
    }
}
