/*
 * When the observed value changes, gathers the owner's query parameters, tags them with a tab type
 * and an entry scene, and reports the event. The entry scene comes from a stored mode setting.
 */
package com.alrivik.feature.study.result.pop

import androidx.lifecycle.Observer
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.model.SettingFlags
import app.stat4.SpmUtils
import app.stat4.StatEvent

/**
 * 数据变化时上报 question_again 统计事件
 */
class StatReportObserver(private val owner: CameraResultPresenter2) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        // Values must be Boolean or null; anything else fails this cast.
        val isActiveReport = o as Boolean?
        val params = CameraResultPresenter2.getQueryParams(owner)
        val event = StatEvent.create(
            "page_visual_result", "question_again",
            SpmUtils.joinWithDots("visual", "result", "question", "again"),
            "visual"
        )
        params["tab_type"] = "question-search"

        // A stored value that names no StudyTopicMode constant makes valueOf throw. DEEP_SEEK_MODE
        // maps to "questionds"; every other mode, including the default, maps to "paisouresult".
        val enterScene = SettingFlags.getString("ai_deep_seek_mode", "QUICK_MODE")!!
        if (StudyTopicMode.valueOf(enterScene) === StudyTopicMode.DEEP_SEEK_MODE) {
            params["enter_scene"] = "questionds"
        } else {
            params["enter_scene"] = "paisouresult"
        }
        StatAgent.onEvent(event, params)
    }
}
