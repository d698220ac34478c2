/*
 * Measures how long the editor page takes to appear, from a start call through optional
 * view-rendered and animation-start marks to a single reported end event. All state lives in this
 * singleton. A start call records the time, entry source and scene. Marks are ignored until a
 * start has been recorded, and the first of onEditorRendered or onEnterAnimationEnd reports and
 * sets finished. Once finished, including after disable, every later call is ignored; nothing here
 * resets the state.
 */
package search.tools

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.searchpage.main.SearchStatKeys
import app.ai.search.SearchPageModel

object EditorRenderStats {
    private var startTime: Long = 0
    private var animationStartTime: Long = 0
    private var viewRenderedTime: Long = 0
    private var entrySource: String = ""
    private var finished: Boolean = false
    private val extraParams: MutableMap<String, String> = mutableMapOf()

    private var sceneName = ""
    /** 记录起始时间, 并标记来自home */
    fun startHome(sceneName: String) {
        if (finished) return
        startTime = System.currentTimeMillis()
        entrySource = "home"
        this.sceneName = sceneName
    }

    /** 记录起始时间, 并标记来自deeplink, 同时保存附加参数 */
    fun startDeeplink(sceneName: String, deeplinkParams: Map<String, String>) {
        if (finished) return
        startTime = System.currentTimeMillis()
        entrySource = "deeplink"
        this.sceneName = sceneName
        // Deeplink parameters are added to every report; start calls never clear them.
        extraParams.putAll(deeplinkParams)
    }

    /** 记录视图渲染完成的时间 */
    fun markViewRendered() {
        // A zero start time means no start call has been recorded yet.
        if (finished || startTime == 0L) return
        viewRenderedTime = System.currentTimeMillis()
    }

    /** 记录入场动画开始的时间 */
    fun markAnimationStart() {
        if (finished || startTime == 0L) return
        animationStartTime = System.currentTimeMillis()
    }

    /** 编辑页渲染完成时上报总耗时, 仅上报一次 */
    fun onEditorRendered() {
        reportCost("onEditorRendered")
    }

    /** 入场动画结束时上报总耗时, 仅上报一次 */
    fun onEnterAnimationEnd() {
        reportCost("onEnterAnimationEnd")
    }

    private fun reportCost(endPoint: String) {
        if (finished || startTime == 0L) return

        // Set before reporting, so a second end call returns early and only one event is sent.
        finished = true
        val endTime = System.currentTimeMillis()
        val totalCost = endTime - startTime
        val params = mutableMapOf<String, String>()

        // 总耗时: 进入 → 结束
        params["cost"] = totalCost.toString()

        // 分段耗时
        if (viewRenderedTime > startTime) {
            // Segments appear only when their mark is later than the start, and the animation
            // figures also need a view mark. Example: start 1000, view 1300, animation 1400 and
            // end 1900 give cost 900, view 300, animation start 400 and animation end 500.
            params["cost_anim_view_render"] = (viewRenderedTime - startTime).toString()
            if (animationStartTime > startTime) {
                params["cost_animation_start"] = (animationStartTime - startTime).toString()
                params["cost_animation_end"] = (endTime - animationStartTime).toString()

            }
        }

        params["entry"] = entrySource
        params["scene"] = sceneName
        params["tool_id"] = SearchPageModel.getAiToolId()
        params["end_point"] = endPoint
        // Added last, so deeplink parameters with the same key replace the values set above.
        params.putAll(extraParams)
        StatAgent.trackEventWithPriorityAndMap(
            19999,
            SearchStatKeys.EDITOR_RENDER_COST,
            params
        )
        params.toString()
    }

    /**
     * 取消本次埋点
     */
    fun disable() {
        // Marks the measurement done, so any later start, mark or end call does nothing.
        finished = true
    }
}
