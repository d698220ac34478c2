/*
 * Buffers per-page auto crop log entries in memory and reports them as stat events when a page is
 * flushed. recordLog and flushPageLogs do nothing unless the camera auto crop setting and the CMS
 * switch are both on. Both settings are read lazily once and kept for the life of the process. The
 * two methods share pageLogs and recentPageIds under a lock on this object. recordLog appends to
 * them, and flushPageLogs empties them before it decides whether to report.
 */
package app.camera.factory

import app.context2.AppContextHolder
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.main.camera.CameraSettings

object AutoCropMonitor {

    // Java callers reach the object as AutoCropMonitor.instance.
    @JvmField
    val instance: AutoCropMonitor = this
    private val configLazy = lazy { CameraSettings(AppContextHolder.getContext()) }
    /**
     * The CMS value defaults to "1", so the switch is on unless the config says otherwise. It is
     * read on first use only, so later config changes are not seen.
     */
    private val switchLazy = lazy {
        CMSService.getInstance().getParamConfig("cd_enable_auto_crop_monitor_log", "1") == "1"
    }

    /**
     * 记录页面的日志上报数据
     *
     * @param pageId 页面 id
     * @param method 方法名
     * @param args 参数
     */
    fun recordLog(
        pageId: String,
        method: String,
        extra: Map<String, String?>?,
        args: MutableMap<String, String?>?
    ) {
        if (!configLazy.value.isAutoCropEnabled || !switchLazy.value) {
            return
        }
        val log = LogEntry(pageId, method)
        if (!args.isNullOrEmpty()) {
            // 移除调用堆栈信息
            if ("release".contains("release")) {
                args.remove("stack")
            }
            // 只记录生命周期信息
            if (!args["node_tag"].isNullOrEmpty() && args["node_tag"] != "prepare") {
                return
            }
            // putAll copies the pairs into the entry's own map, so later edits to args don't
            // change what is stored.
            log.args.putAll(args)
        }
        val argsStr = StringBuilder()
        if (args != null) {
            for (it in args.keys) {
                argsStr.append(it).append("=").append(args[it]).append(";")
            }
        }
        ULog.d("AutoCropMonitor", "log: $pageId, $method, args=$argsStr")
        synchronized(this) {
            if (pageLogs[pageId] == null) pageLogs[pageId] = mutableListOf()
            pageLogs[pageId]?.add(log)
            // 移除 pageId 并重新将它插入到队列末尾
            recentPageIds.remove(pageId)
            recentPageIds.add(pageId)
            // 保留各个队列最近的 500 条数据
            if (recentPageIds.size > 500) {
                pageLogs.remove(recentPageIds.removeAt(0))
            }
        }
    }

    /**
     * Reads only the camera setting and ignores the CMS switch that the other two methods also
     * check.
     */
    fun isEnabled(): Boolean {
        return configLazy.value.isAutoCropEnabled
    }

    /**
     * 合并并清理特定页面的日志
     */
    fun flushPageLogs(pageId: String, nodeTag: String, bizName: String) {
        if (!configLazy.value.isAutoCropEnabled || !switchLazy.value) {
            return
        }
        // Every page's buffer is cleared, not just pageId's, and this happens before the nodeTag
        // and bizName check. A flush that doesn't report still throws all logs away.
        val logs = synchronized(this) {
            recentPageIds.remove(pageId)
            val list = pageLogs.remove(pageId)
            pageLogs.clear()
            recentPageIds.clear()
            list
        }
        // 只在 prepare 节点且为 scan_document 业务时上报日志
        if (nodeTag != "prepare" || bizName != "scan_document") {
            return;
        }
        if (logs.isNullOrEmpty()) {
            return
        }
        ULog.d("AutoCropMonitor", "update " + pageId)

        // 上报日志
        for (log in logs) {
            // Null page or method names are stored as "", and "ev_ct" is set to "visual" on every
            // entry.
            log.args["page_id"] = log.pageId ?: ""
            log.args["method_name"] = log.methodName ?: ""
            log.args["ev_ct"] = "visual"
            StatAgent.t("", 199999, "auto_crop_log", null, null, null, log.args)
        }
        // One summary event follows the per-entry events, and it carries only the page id.
        StatAgent.t(
            "", 199999, "auto_crop_error_happen", null, null, null,
            mutableMapOf<String, String>(
                "ev_ct" to "visual",
                "page_id" to pageId
            )
        )
    }

    private class LogEntry(
        val pageId: String? = null,
        val methodName: String? = null,
        val args: MutableMap<String, String?> = mutableMapOf()
    )

    /**
     * pageLogs holds each page's entries, and recentPageIds orders pages from least to most
     * recently recorded. recordLog keeps each page id at most once in the list.
     */
    private val pageLogs = linkedMapOf<String?, MutableList<LogEntry>?>()
    private val recentPageIds = mutableListOf<String>()
}
