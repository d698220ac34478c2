/*
 * Reports an exposure of the home-page AI task panel when a home-page check answers true and the
 * panel exists and is visible. The report carries the panel's display state and the isCanDisplay
 * flag the callback was built with.
 */
package com.alrivik.feature.aiagenttask

import android.view.View
import android.webkit.ValueCallback

class StatAiAgentPanelDisplayCallback(private val isCanDisplay: Boolean) : ValueCallback<Boolean> {

    /**
     * 首页可见、AI任务 展示
     */
    override fun onReceiveValue(isInHomePage: Boolean?) {
        // A null or false answer reports nothing.
        if (isInHomePage == true && AiAgentTaskManager.getHomePage() != null) {
            // AI任务 曝光埋点
            val aiAgentTaskFloatPanel = AiAgentTaskManager.getHomePage()?.aiAgentTaskFloatPanel
            if (aiAgentTaskFloatPanel != null && aiAgentTaskFloatPanel.visibility == View.VISIBLE) {
                AiTaskStatReporter.reportEntryShow(
                    "home",
                    aiAgentTaskFloatPanel.displayState,
                    isCanDisplay
                )
            }
        }
    }

}
