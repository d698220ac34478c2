/*
 * Builds analytics parameter maps for the AI task list and its home entry, then sends them through
 * StatAgent. The item events share one StatEvent shape (page_ai_tasklist, ai_task), and several of
 * them take their parameters from buildEventParams. That method reads the task's server id, task
 * id, status label and first action, plus the tab title. Entry events instead take their status
 * from the shared counter on AiAgentTaskManager. Request timing is wrapped in a
 * StatRequestCostTask, and request failures go out as a simple event with the error details.
 */
package com.alrivik.feature.aiagenttask

import app.stat4.SpmUtils
import app.stat4.StatEvent

import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.aiagenttask.cms.ServerIdConfigData.Config
import com.alrivik.feature.aiagenttask.net.TaskData
import com.alrivik.feature.homepage.HomePageStatKeys
import com.ucweb.common.util.thread.ThreadManager

object AiTaskStatReporter {
    fun reportEntryClose(isClose: Boolean, entry: String, isShow: Int) {
        val counter = AiAgentTaskManager.instance.counter
        val params = HashMap<String, String?>()
        // Any running, pending or queued task makes the status in_progress. For example, going 0,
        // pending 1 and queue 0 sum to 1, which gives in_progress, while a null counter or all
        // zeros gives default.
        val status = if (counter != null && counter.going + counter.pending + counter.queue > 0) "in_progress" else "default"
        params.put("status", status)
        // Booleans are sent as the strings "1" and "0", not true and false.
        params.put("is_close", if (isClose) "1" else "0")
        params.put("entry", entry)
        params.put("is_show", isShow.toString())
        StatAgent.q(HomePageStatKeys.ENTRY_CLOSE_EVENT, params)
    }

    fun reportEntryShow(entry: String?, isShow: Int, isUpdate: Boolean) {
        val counter = AiAgentTaskManager.instance.counter
        val params = HashMap<String, String?>()
        // A null entry is sent as an empty string rather than being left out.
        params.put("entry", entry ?: "")
        // Same counter rule as reportEntryClose: a total above zero means in_progress.
        val status = if (counter != null && counter.going + counter.pending + counter.queue > 0) "in_progress" else "default"
        params.put("status", status)
        params.put("is_show", isShow.toString())
        params.put("is_update", if (isUpdate) "1" else "0")
        StatAgent.w(HomePageStatKeys.ENTRY_SHOW_EVENT, params)
    }

    fun reportItemShow(data: TaskData?, entry: String, tabConfig: Config) {
        StatAgent.w(
            StatEvent.create(
                "page_ai_tasklist",
                "task_item_show",
                SpmUtils.withPrefixAndTwoParts("30143010", "home", "task_item"),
                "ai_task"
            ),
            buildEventParams(data, tabConfig, entry)
        )
    }

    fun reportItemMore(data: TaskData?, tabConfig: Config, entry: String) {
        StatAgent.q(
            StatEvent.create(
                "page_ai_tasklist",
                "task_item_more_clk",
                SpmUtils.withPrefixAndTwoParts("30143010", "home", "task_item"),
                "ai_task"
            ),
            buildEventParams(data, tabConfig, entry)
        )
    }

    /**
     * Builds its own map instead of calling buildEventParams, so it carries no tab_name or
     * actions. With null data the event is still sent, with an empty map.
     */
    fun reportItemDelete(data: TaskData?, entry: String) {
        val params = HashMap<String, String>()
        if (data != null) {
            val serverId = data.serverId
            if (serverId != null) params.put("biz_id", serverId)
            params.put("entry", entry)
            params.put("status", toStatusText(data))
            val taskId = data.taskId
            if (taskId != null) params.put("task_id", taskId)
        }
        StatAgent.q(
            StatEvent.create(
                "page_ai_tasklist",
                "task_item_del_clk",
                SpmUtils.withPrefixAndTwoParts("30143010", "home", "task_item"),
                "ai_task"
            ),
            params
        )
    }

    /**
     * Like reportItemDelete but with tab_name added; the first action is not included here.
     */
    fun reportItemClick(data: TaskData?, entry: String, tabConfig: Config) {
        val params = HashMap<String, String>()
        if (data != null) {
            val serverId = data.serverId
            if (serverId != null) params.put("biz_id", serverId)
            params.put("entry", entry)
            params.put("status", toStatusText(data))
            params.put("tab_name", tabConfig.title)
            val taskId = data.taskId
            if (taskId != null) params.put("task_id", taskId)
        }
        StatAgent.q(
            StatEvent.create(
                "page_ai_tasklist",
                "task_item_clk",
                SpmUtils.withPrefixAndTwoParts("30143010", "home", "task_item"),
                "ai_task"
            ),
            params
        )
    }

    /**
     * Sends one event per tab config, in list order, and an empty list sends nothing. biz_id
     * carries the entry argument, which may be null.
     */
    fun reportTabShow(configs: List<Config>, entry: String?) {
        for (config in configs) {
            val event = StatEvent.create(
                "page_ai_tasklist",
                "task_biz_tag_show",
                SpmUtils.withPrefixAndTwoParts("30143010", "home", "task_item"),
                "ai_task"
            )
            val params = HashMap<String, String?>()
            params.put("biz_id", entry)
            params.put("tab_name", config.title)
            StatAgent.w(event, params)
        }
    }

    fun reportTabClick(tabConfig: Config, entry: String) {
        val event = StatEvent.create(
            "page_ai_tasklist",
            "task_biz_tag_clk",
            SpmUtils.withPrefixAndTwoParts("30143010", "home", "task_item"),
            "ai_task"
        )
        val params = HashMap<String, String?>()
        params.put("biz_id", entry)
        params.put("tab_name", tabConfig.title)
        StatAgent.q(event, params)
    }

    fun reportActionClick(data: TaskData?, tabConfig: Config, entry: String) {
        StatAgent.q(
            StatEvent.create(
                "page_ai_tasklist",
                "task_item_action_clk",
                SpmUtils.withPrefixAndTwoParts("30143010", "home", "task_item"),
                "ai_task"
            ),
            buildEventParams(data, tabConfig, entry)
        )
    }

    fun reportActionCheckShow(data: TaskData?, tabConfig: Config, entry: String) {
        StatAgent.w(
            StatEvent.create(
                "page_ai_tasklist",
                "task_item_action_check_show",
                SpmUtils.withPrefixAndTwoParts("30143010", "home", "task_item"),
                "ai_task"
            ),
            buildEventParams(data, tabConfig, entry)
        )
    }

    /**
     * btn_word is added after the shared fields, so it is present even when data is null and the
     * rest of the map is empty.
     */
    fun reportActionCheckClick(data: TaskData?, tabConfig: Config, entry: String, btnName: String) {
        val params = buildEventParams(data, tabConfig, entry)
        params.put("btn_word", btnName)
        StatAgent.q(
            StatEvent.create(
                "page_ai_tasklist",
                "task_item_action_check_clk",
                SpmUtils.withPrefixAndTwoParts("30143010", "home", "task_item"),
                "ai_task"
            ),
            params
        )
    }

    /**
     * Returns an empty map when data is null. Otherwise biz_id, task_id and actions are added only
     * when present, and actions holds only the first action of the detail.
     */
    private fun buildEventParams(data: TaskData?, config: Config, entry: String): HashMap<String, String?> {
        val params = HashMap<String, String?>()
        if (data != null) {
            data.serverId?.let { params.put("biz_id", it) }
            params.put("entry", entry)
            params.put("status", toStatusText(data))
            params.put("tab_name", config.title)
            data.taskId?.let { params.put("task_id", it) }
            data.detail?.actions?.firstOrNull()?.action?.let { params.put("actions", it) }
        }
        return params
    }

    /**
     * Codes without a listed label, including 0, fall back to in_progress; for example, 3 gives
     * pending and 7 gives in_progress.
     */
    private fun toStatusText(data: TaskData): String = when (data.taskStatus) {
        1 -> "complete"
        2 -> "failure"
        3 -> "pending"
        4 -> "cancel"
        5 -> "queue"
        else -> "in_progress"
    }

    /**
     * Does not report here; it wraps the path and cost time in a StatRequestCostTask and passes
     * that to ThreadManager.g.
     */
    fun postPathTask(path: String, costTime: Long) {
        ThreadManager.g(StatRequestCostTask(path, costTime))
    }

    /**
     * error_msg and req_id are left out when null, and the code is sent as its decimal string, so
     * -1 becomes "-1".
     */
    fun reportRequestFail(path: String, code: Int, message: String?, logId: String?) {
        val params = HashMap<String, String>()
        params.put("req_path", path)
        params.put("error_code", code.toString())
        message?.let { params.put("error_msg", it) }
        logId?.let { params.put("req_id", it) }
        StatAgent.s(19999,
            StatEvent.createSimple(
                "page_ai_task",
                "ai_task_request_fail",
                SpmUtils.withPrefixAndTwoParts("30143010", "home", "ai_task_request")
            ),
            params
        )
    }

    /**
     * Logs at info level under the AiAgentTask tag.
     */
    fun logDebug(msg: String) {
        ULog.i("AiAgentTask", msg)
    }
}
