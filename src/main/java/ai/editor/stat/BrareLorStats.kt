/*
 * Builds analytics events for the image editor as string maps and hands them to the tracker's
 * statClick, statExpose or statCustom calls. Every event starts from commonParams, which fills
 * enter_from and, when available, ucid and utdid, refreshing the uid and utdid fields as it goes.
 * Callers set sessionId and buFrom beforehand, and many events copy them. Import events form a
 * timed chain: prepared, then page_visible, then success or failed. Export events form another:
 * start, then security check, then complete. Each later step measures its durations from
 * timestamps that the earlier calls stored in private fields.
 */
package ai.editor.stat

import android.graphics.Bitmap
import android.text.TextUtils
import app.stat4.PageIdentity
import com.brarelor.canvas.AIStudioEditType
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.UtStatReporter
import com.alrivik.business.stat.UtdidProvider
import ai.editor.stat.EditStatNames.editTypeToStatName
import ai.editor.stat.EditStatNames.panelIdToStatName
import com.alrivik.feature.account.AccountManager
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * AI Editor UT 统计
 */
object BrareLorStats : PageStatTracker {

    /** This object, as callers name it. */
    @JvmField
    val instance: BrareLorStats = this

    /**
     * Copied into many events as session_id and compared with lastExportedSession to decide
     * whether export events still fire; nothing in this object assigns it, so callers must set it.
     */
    @JvmField
    var sessionId: String = ""

    /**
     * Overwritten by every commonParams call with the account uid, so a value assigned from
     * outside lasts only until the next event is built.
     */
    @JvmField
    var uid: String = ""

    /**
     * Likewise overwritten with UtdidProvider.getUtdid(false) on each commonParams call.
     */
    @JvmField
    var utdid: String = ""

    /**
     * Used as the enter_from value when commonParams gets a null or empty argument, and sent as
     * bu_from by the generation and result events.
     */
    @JvmField
    var buFrom: String = ""

    // ================================ 页面级统计 ================================

    override fun getSpmA(): String = "editor"

    override fun getSpmB(): String = "ai_mobile_pic"

    override fun getPageName(): String = "Page_home_editor"

    /** editor_expose：进入编辑页曝光 */
    fun reportEditorExpose(buFrom: String?) {
        // The parameter shadows the buFrom field: a non-empty argument becomes enter_from, while
        // null or "" falls back to the field's value.
        statExpose("page", "editor_expose", commonParams(buFrom))
    }

    /** editor_tab_click：点击编辑页tab */
    fun reportEditorTabClick(tabName: String?) {
        // The cast holds because commonParams builds a fresh HashMap, and the extra keys go into
        // that new map only; if commonParams ever returned another Map type, every cast like this
        // would throw ClassCastException.
        statClick("editor_tab", "editor_tab_click", (commonParams(null) as HashMap<String, String>).apply {
            put("tab_name", tabName ?: "")
            // session_id is added to this click but not to every event; the tool, filter and
            // export clicks leave it out.
            put("session_id", sessionId)
        })
    }

    /** edit_tab_tool_click：点击编辑tab下的工具 */
    fun reportEditTabToolClick(panelId: String) {
        // panelIdToStatName turns the panel id into the name sent as function_name; the mapping
        // itself is defined in EditStatNames.
        val func = panelIdToStatName(panelId)
        statClick("edit_tab_tool", "edit_tab_tool_click", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", func)
        })
    }

    /** edit_tab_panel_expose：编辑tab面板曝光 */
    fun reportEditTabPanelExpose() {
        statExpose("edit_tab_panel", "edit_tab_panel_expose", commonParams(null))
    }

    /** filter_category_click：点击滤镜分类tab，tab名为空时不上报 */
    fun reportFilterCategoryClick(tabName: String) {
        if (tabName.isEmpty()) return
        statClick("filter_panel", "filter_category_click", (commonParams(null) as HashMap<String, String>).apply {
            put("filter_tab_name", tabName)
        })
    }

    /** filter_panel_expose：滤镜面板曝光 */
    fun reportFilterPanelExpose(filterInputTags: String) {
        statExpose("filter_panel", "filter_panel_expose", (commonParams(null) as HashMap<String, String>).apply {
            // filterInputTags is sent as given, with no empty check, unlike
            // reportFilterCategoryClick.
            put("filter_input_tags", filterInputTags)
        })
    }

    /** export_format_click：点击导出格式 */
    fun reportExportFormatClick(formatType: String) {
        statClick("export_panel", "export_format_click", (commonParams(null) as HashMap<String, String>).apply {
            put("format_type", formatType)
        })
    }

    /** export_target_click：点击导出目标 */
    fun reportExportTargetClick(targetType: String) {
        statClick("export_panel", "export_target_click", (commonParams(null) as HashMap<String, String>).apply {
            put("target_type", targetType)
        })
    }

    /** export_panel_expose：导出面板曝光 */
    fun reportExportPanelExpose() {
        statExpose("export_panel", "export_panel_expose", commonParams(null))
    }

    /** ai_studio_export_start：导出开始，同一 session 已导出完成则不再上报 */
    fun reportExportStart(isMoreIcon: Boolean) {
        // Once reportExportComplete has stored this sessionId, start, security check and complete
        // are all skipped for it, so a second export in the same session records nothing and
        // leaves exportStartTime untouched.
        if (sessionId == lastExportedSession) return
        // Read by reportSecurityCheck and reportExportComplete as the origin of their durations;
        // it is overwritten on each start, never cleared.
        exportStartTime = System.currentTimeMillis()
        // reportEvent merges this flag over the common parameters and sends it through statClick
        // with the event name in both name positions.
        reportEvent("ai_studio_export_start", mapOf(
            "isMoreIcon" to isMoreIcon.toString()
        ))
    }

    /** ai_studio_security_check：安全检测 */
    fun reportSecurityCheck(result: Boolean, bitmap: Bitmap?) {
        // Same session guard as reportExportStart: after the session is marked done, neither the
        // event nor a new securityCheckTime stamp is produced.
        if (sessionId == lastExportedSession) return
        // The stamp is kept because reportExportComplete measures image_save_duration_ms from it.
        securityCheckTime = System.currentTimeMillis()
        // Spans from the last reportExportStart; for example, a start at 1000 ms and a check at
        // 1800 ms give "800".
        val duration = securityCheckTime - exportStartTime
        // allocationByteCount is the memory the bitmap's pixels occupy, not a file size, and a
        // null bitmap gives 0.0. For example, 4,194,304 bytes / 1024 / 1024 = 4.0.
        val fileSizeMB = (bitmap?.allocationByteCount ?: 0) / 1024f / 1024f
        reportEvent("ai_studio_security_check", mapOf(
            "security_check_duration_ms" to duration.toString(),
            "security_check_result" to result.toString(),
            "security_check_file_size_mb" to fileSizeMB.toString()
        ))
    }

    /** ai_studio_export_complete：导出完成 */
    fun reportExportComplete(fileSize: Long, exportFormat: String, isExportSuccess: Boolean) {
        if (sessionId == lastExportedSession) return
        val now = System.currentTimeMillis()
        // The session is marked before the event is sent, so later export calls in this session
        // return early even if sending this one throws.
        lastExportedSession = sessionId
        // Example: a start at 1000, a security check at 1800 and completion at 3000 give
        // image_save_duration_ms 1200 and total_export_duration_ms 2000. If no security check ran,
        // securityCheckTime still holds an older stamp or 0.
        val imageSaveDuration = now - securityCheckTime
        val totalDuration = now - exportStartTime
        // Measured from the last reportPrepared, so ai_editor_use_time covers the span since the
        // image import began.
        val brareLorUseTime = now - prepareStartTime
        // fileSize is in bytes; 7,340,032 bytes gives 7.0, which sizeRangeOf places in "5-10MB".
        val fileSizeMB = fileSize / 1024f / 1024f
        // export_method carries the success flag as "true" or "false", unlike the "1"/"0" used by
        // the save and result events.
        reportEvent("ai_studio_export_complete", mapOf(
            "ai_editor_use_time" to brareLorUseTime.toString(),
            "image_save_duration_ms" to imageSaveDuration.toString(),
            "total_export_duration_ms" to totalDuration.toString(),
            "export_size_mb" to fileSizeMB.toString(),
            "export_size_range" to sizeRangeOf(fileSizeMB),
            "export_format" to exportFormat,
            "export_method" to isExportSuccess.toString()
        ))
    }

    // ================================ 功能性统计 ================================

    /** ai_mat_tool_click：点击AI抠图工具 */
    fun reportAiMatToolClick() {
        statClick("ai_mat_tool", "ai_mat_tool_click", commonParams(null))
    }

    /** editor_function_click：点击功能按钮 */
    @JvmStatic
    fun reportFunctionClick(type: AIStudioEditType?) {
        // A null type is passed on to editTypeToStatName as is, and whatever name it returns
        // becomes function_name.
        val func = editTypeToStatName(type)
        statClick("function", "editor_function_click", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", func)
            put("session_id", sessionId)
        })
    }

    /** editor_undo_icon_click：点击撤回按钮 */
    fun reportUndoClick(type: AIStudioEditType?) {
        val func = editTypeToStatName(type)
        statClick("undo_icon", "editor_undo_icon_click", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", func)
            put("session_id", sessionId)
        })
    }

    /** editor_redo_icon_click：点击恢复按钮 */
    fun reportRedoClick(type: AIStudioEditType?) {
        val func = editTypeToStatName(type)
        statClick("redo_icon", "editor_redo_icon_click", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", func)
            put("session_id", sessionId)
        })
    }

    /** editor_close_click：点击关闭按钮 */
    fun reportCloseClick(type: AIStudioEditType?) {
        val func = editTypeToStatName(type)
        statClick("close", "editor_close_click", (commonParams(null) as HashMap<String, String>).apply {
            // Unlike the undo and redo clicks, the close click sends no session_id.
            put("function_name", func)
        })
    }

    /** editor_save_click：点击保存按钮 */
    fun reportSaveClick(
        functionUse: HashSet<AIStudioEditType>?,
        isSuccess: Boolean,
        failReason: String?,
        duration: Long,
        finalImage: String?,
        originImage: String?,
        saveLocation: String?,
        query: String?,
        isEdit: Boolean,
        pictureSize: Long,
        fid: String?
    ) {
        // One click carries the function list, outcome, timing, image references, query and
        // session together.
        statClick("save", "editor_save_click", (commonParams(null) as HashMap<String, String>).apply {
            // function_use：多个值用逗号分隔（HashSet 不保证顺序，这里按迭代顺序拼）
            val sb = StringBuilder()
            // A null or empty set still sends the function_use key, with an empty value.
            if (functionUse.isNullOrEmpty()) {
                put("function_use", sb.toString())
            } else {
                var index = 0
                // HashSet iteration order is unspecified, so the same functions can be listed in
                // different orders across saves.
                for (type in functionUse) {
                    val item = editTypeToStatName(type)
                    // A type whose stat name is empty adds no text.
                    if (!TextUtils.isEmpty(item)) {
                        if (index != 0) sb.append(",")
                        sb.append(item)
                    }
                    index++
                }
                put("function_use", sb.toString())
            }
            put("fail_reason", failReason ?: "")
            put("duration", duration.toString())
            put("final_image", finalImage ?: "")
            put("origin_image", originImage ?: "")
            // Booleans in this event go out as "1"/"0".
            put("is_success", if (isSuccess) "1" else "0")
            put("save_location", saveLocation ?: "")
            put("session_id", sessionId)
            put("query", query ?: "")
            put("is_edit", if (isEdit) "1" else "0")
            // pictureSize is sent as the raw number the caller gives; no unit conversion happens
            // here.
            put("picture_size", pictureSize.toString())
            put("fid", fid ?: "")
        })
    }

    /** editor_compare_click：对比原图 */
    fun reportCompareClick(panelId: String) {
        val func = panelIdToStatName(panelId)
        statClick("editor_compare", "editor_compare_click", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", func)
        })
    }

    /** editor_more_click：点击更多 */
    fun reportEditorMoreClick() {
        statClick("editor_more", "editor_more_click", commonParams(null))
    }

    // ================================ AI智能修改类操作 ================================

    /** editor_ai_modify_input_click：点击AI智能修改输入框 */
    fun reportAiModifyInputClick() {
        statClick("editor_ai_modify_input", "editor_ai_modify_input_click", commonParams(null))
    }

    /** editor_ai_suggestion_click：点击建议（以曝光方式上报） */
    fun reportAiModifySuggestionClick() {
        statExpose("editor_ai_modify_suggestion", "editor_ai_suggestion_click", commonParams(null))
    }

    /** editor_ai_suggestion_expose：建议曝光 */
    fun reportAiModifySuggestionExpose() {
        statExpose("editor_ai_modify_suggestion", "editor_ai_suggestion_expose", commonParams(null))
    }

    /** editor_ai_modify_create_status：AI智能修改生图状态曝光 */
    fun reportCreateStatusExpose(
        canvasTool: Int, isSuccess: Boolean, type: AIStudioEditType?,
        failReason: String?, errorCode: Int, duration: Long,
        finalImage: String?, originImage: String?, serverConsumption: Long,
        query: String?, chid: String?
    ) {
        // Passes the control name, the action "expose" and the event name to statCustom. The
        // parameter order differs from reportCreateStatusShow, where isSuccess comes first, so
        // positional callers must follow each signature.
        statCustom("editor_create_status", "expose", "editor_ai_modify_create_status", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", editTypeToStatName(type))
            put("fail_reason", failReason ?: "")
            put("error_code", errorCode.toString())
            put("duration", duration.toString())
            put("canvas_tool", canvasTool.toString())
            put("final_image", finalImage ?: "")
            put("origin_image", originImage ?: "")
            put("is_success", if (isSuccess) "1" else "0")
            put("server_consumption", serverConsumption.toString())
            put("query", query ?: "")
            put("session_id", sessionId)
            put("bu_from", buFrom)
            // A null chid is sent as an empty string, like the other nullable text fields.
            put("chid", chid ?: "")
        })
    }

    /** editor_create_status：生图状态展示（canvasTool 不参与上报） */
    @JvmStatic
    fun reportCreateStatusShow(
        isSuccess: Boolean, canvasTool: Int, type: AIStudioEditType?,
        failReason: String?, duration: Long,
        finalImage: String?, originImage: String?, serverConsumption: Long,
        query: String?
    ) {
        // Sends neither error_code nor chid, both of which the expose variant includes.
        statCustom("create_status", "show", "editor_create_status", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", editTypeToStatName(type))
            put("fail_reason", failReason ?: "")
            put("duration", duration.toString())
            put("final_image", finalImage ?: "")
            put("origin_image", originImage ?: "")
            put("is_success", if (isSuccess) "1" else "0")
            put("server_consumption", serverConsumption.toString())
            put("query", query ?: "")
            put("session_id", sessionId)
            put("bu_from", buFrom)
        })
    }

    /** editor_create_click：点击生成 */
    @JvmStatic
    fun reportCreateClick(canvasTool: Int, type: AIStudioEditType?) {
        val func = editTypeToStatName(type)
        statClick("create", "editor_create_click", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", func)
            // The canvas tool number is sent under selection_from here, but under canvas_tool in
            // reportCanvasToolClick.
            put("selection_from", canvasTool.toString())
            put("session_id", sessionId)
        })
    }

    /** editor_ai_modify_canvas_tool_click：AI智能修改画布工具点击 */
    fun reportCanvasToolClick(canvasTool: Int) {
        // Shares its control and event name with reportAiModifyTabClick; this one carries
        // canvas_tool and that one tab_name, so the two are told apart only by which key is
        // present.
        statClick("editor_ai_modify_canvas_tool", "editor_ai_modify_canvas_tool_click", (commonParams(null) as HashMap<String, String>).apply {
            put("canvas_tool", canvasTool.toString())
            put("session_id", sessionId)
        })
    }

    // ================================ AI编辑操作 ================================

    /** editor_ai_expand_canvas_tool_click：AI扩图画布工具tab点击 */
    @JvmStatic
    fun reportCanvasToolClickAiExpand(tabName: String?) {
        statClick("editor_ai_expand_canvas_tool", "editor_ai_expand_canvas_tool_click", (commonParams(null) as HashMap<String, String>).apply {
            put("tab_name", tabName ?: "")
            put("session_id", sessionId)
        })
    }

    /** editor_ai_modify_canvas_tool_click：AI智能修改画布工具tab点击 */
    @JvmStatic
    fun reportAiModifyTabClick(tabName: String?) {
        // Same control and event name as reportCanvasToolClick, distinguished only by the tab_name
        // key.
        statClick("editor_ai_modify_canvas_tool", "editor_ai_modify_canvas_tool_click", (commonParams(null) as HashMap<String, String>).apply {
            put("tab_name", tabName ?: "")
            put("session_id", sessionId)
        })
    }

    /** audit_block_popup_expose：审核拦截弹窗曝光 */
    @JvmStatic
    fun reportAuditBlockPopupExpose() {
        statExpose("share_page", "audit_block_popup_expose", commonParams(null))
    }

    // ================================ UT 上报工具方法 ================================

    /** 构建通用参数：enter_from + ucid(uid) + utdid，同时刷新 uid / utdid */
    private fun commonParams(enterFrom: String?): Map<String, String> {
        // A new map per call, so callers that cast it and add keys never touch another event's
        // parameters.
        val map = HashMap<String, String>()
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to buFrom; the
        // elvis only satisfies the type checker.
        map["enter_from"] = if (TextUtils.isEmpty(enterFrom)) buFrom else (enterFrom ?: "")

        // Refreshing on every call keeps ucid current if the signed-in account changes between
        // events; an empty uid leaves ucid out entirely.
        uid = AccountManager.getInstance().getUid()
        if (!TextUtils.isEmpty(uid)) {
            map["ucid"] = uid
        }
        // The false argument is passed unchanged to UtdidProvider, and an empty result leaves the
        // utdid key out.
        utdid = UtdidProvider.getUtdid(false)
        if (!TextUtils.isEmpty(utdid)) {
            map["utdid"] = utdid
        }

        return map
    }

    /**
     * Millisecond timestamps from System.currentTimeMillis; each is 0 until first stamped and is
     * only ever overwritten. The prepare and page-visible stamps serve the import chain and
     * ai_editor_use_time, while the export start and security check stamps serve the export chain.
     */
    private var prepareStartTime: Long = 0
    private var pageVisibleTime: Long = 0
    private var exportStartTime: Long = 0
    private var securityCheckTime: Long = 0

    // 同一 sessionId 仅上报一次导出完成事件
    private var lastExportedSession: String = ""

    // 是否首次进入编辑页，导入成功或失败后置为 false
    private var isFirstEnter: Boolean = true

    /**
     * Caller entries are put after the common ones, so a key present in both keeps the caller's
     * value; toMutableMap makes a separate copy to write into.
     */
    private fun reportEvent(eventName: String, params: Map<String, String>) {
        val map = commonParams(null).toMutableMap()
        map.putAll(params)
        // The event name doubles as the control name for statClick.
        statClick(eventName, eventName, map)
    }

    /** ai_studio_import：导入环节埋点（prepared / page_visible / success / failed） */
    private fun reportAiStudioImport(eventName: String, params: Map<String, String>) {
        // Same merge order as reportEvent, but routed through statCustom under the
        // ai_studio_import control.
        val map = commonParams(null).toMutableMap()
        map.putAll(params)
        // The suffix builds the full event name: "prepared" becomes "ai_studio_import_prepared".
        statCustom("ai_studio_import", eventName, "ai_studio_import_" + eventName, map)
    }

    /** 文件大小范围区间 */
    fun sizeRangeOf(mb: Float): String = when {
        // Bounds include the lower edge: 0.5 gives "0-1MB", exactly 1.0 gives "1-5MB", exactly 5.0
        // gives "5-10MB", and 10.0 gives ">10MB"; negative values land in "0-1MB".
        mb < 1f -> "0-1MB"
        mb < 5f -> "1-5MB"
        mb < 10f -> "5-10MB"
        else -> ">10MB"
    }

    // ---- 导入 ----

    /** ai_studio_import_prepared：记录导入开始时间并上报 */
    fun reportPrepared(picUrl: String, isCloudDrive: Boolean) {
        // Stamped before reporting; page_visible, success, failed and export complete all measure
        // from this value.
        prepareStartTime = System.currentTimeMillis()
        // is_local_pic is "0" for any picUrl starting with "http", which also covers URLs that
        // begin with https, and "1" for anything else, such as a file path.
        reportAiStudioImport("prepared", mapOf(
            "is_first_enter" to if (isFirstEnter) "1" else "0",
            "is_local_pic" to if (picUrl.startsWith("http")) "0" else "1",
            "is_cloud_drive" to if (isCloudDrive) "1" else "0",
            "pic_url" to picUrl
        ))
    }

    /** ai_studio_import_page_visible：页面可见，上报距 prepared 的耗时 */
    fun reportPageVisible(picUrl: String, isCloudDrive: Boolean) {
        pageVisibleTime = System.currentTimeMillis()
        // Example: prepared at 2000 ms and visible at 2350 ms gives "350". Without a prior
        // reportPrepared, the span runs from 0 or from an older stamp.
        val pageVisibleDuration = pageVisibleTime - prepareStartTime
        reportAiStudioImport("page_visible", mapOf(
            "is_first_enter" to if (isFirstEnter) "1" else "0",
            "is_local_pic" to if (picUrl.startsWith("http")) "0" else "1",
            "is_cloud_drive" to if (isCloudDrive) "1" else "0",
            "pic_url" to picUrl,
            "page_visible_duration_ms" to pageVisibleDuration.toString()
        ))
    }

    /** ai_studio_import_success：图片加载成功 */
    fun reportLoadSuccess(
        picUrl: String, isCloudDrive: Boolean,
        dataSource: String, bitmapWidth: Int, bitmapHeight: Int,
        fileLength: Int?, fileLengthMB: Float?
    ) {
        val now = System.currentTimeMillis()
        // panel_duration_ms runs from page_visible and total_duration_ms from prepared; prepared
        // at 2000, visible at 2350 and loaded at 3100 give 750 and 1100.
        val panelDuration = now - pageVisibleTime
        val totalDuration = now - prepareStartTime
        // Two sizes are reported: pic_file_size_mb is the caller's fileLengthMB as given, and
        // file_size_mb is computed from the fileLength bytes. For example, 3,145,728 bytes gives
        // 3.0 and "1-5MB", while a null length gives 0.0 and "0-1MB".
        val fileSizeMB = (fileLength?.toFloat() ?: 0f) / 1024f / 1024f
        reportAiStudioImport("success", mapOf(
            "is_first_enter" to if (isFirstEnter) "1" else "0",
            "is_local_pic" to if (picUrl.startsWith("http")) "0" else "1",
            "is_cloud_drive" to if (isCloudDrive) "1" else "0",
            "pic_url" to picUrl,
            "pic_width" to bitmapWidth.toString(),
            "pic_height" to bitmapHeight.toString(),
            "panel_duration_ms" to panelDuration.toString(),
            "total_duration_ms" to totalDuration.toString(),
            "pic_file_size_mb" to fileLengthMB.toString(),
            "pic_file_size_range" to sizeRangeOf(fileLengthMB ?: 0f),
            "file_size_mb" to fileSizeMB.toString(),
            "file_size_range" to sizeRangeOf(fileSizeMB),
            "data_source" to dataSource
        ))
        // Cleared only after the event is sent, so this event still reports is_first_enter as it
        // stood; nothing in this object sets it back to true.
        isFirstEnter = false
    }

    /** ai_studio_import_failed：图片加载失败 */
    fun reportLoadFailed(picUrl: String, isCloudDrive: Boolean, failReason: String) {
        val now = System.currentTimeMillis()
        // Measured the same way as in reportLoadSuccess, from the page-visible and prepared
        // stamps.
        val panelDuration = now - pageVisibleTime
        val totalDuration = now - prepareStartTime
        reportAiStudioImport("failed", mapOf(
            "is_first_enter" to if (isFirstEnter) "1" else "0",
            "is_local_pic" to if (picUrl.startsWith("http")) "0" else "1",
            "is_cloud_drive" to if (isCloudDrive) "1" else "0",
            "pic_url" to picUrl,
            "fail_reason" to failReason,
            "panel_duration_ms" to panelDuration.toString(),
            "total_duration_ms" to totalDuration.toString()
        ))
        // A failed load also ends the first-entry state, so the next import reports is_first_enter
        // "0" either way.
        isFirstEnter = false
    }

    // ---- AI 消除 ----

    /** ai_eliminate_result_expose：AI消除结果曝光 */
    fun reportEliminateResultExpose(
        canvasTool: Int, isSuccess: Boolean, type: AIStudioEditType?,
        failReason: String?, errorCode: Int, duration: Long,
        finalImage: String?, originImage: String?, serverConsumption: Long,
        query: String?, chid: String?
    ) {
        // Same field set as reportCreateStatusExpose, sent under the ai_eliminate_result control.
        statCustom("ai_eliminate_result", "expose", "ai_eliminate_result_expose", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", editTypeToStatName(type))
            put("fail_reason", failReason ?: "")
            put("error_code", errorCode.toString())
            put("duration", duration.toString())
            put("canvas_tool", canvasTool.toString())
            put("final_image", finalImage ?: "")
            put("origin_image", originImage ?: "")
            put("is_success", if (isSuccess) "1" else "0")
            put("server_consumption", serverConsumption.toString())
            put("query", query ?: "")
            put("session_id", sessionId)
            put("bu_from", buFrom)
            put("chid", chid ?: "")
        })
    }

    /** ai_eliminate_mode_switch：切换消除模式 */
    fun reportAiEliminateModeSwitch(modeType: String) {
        // Control and event name are the same string, and the chosen mode goes in mode_type.
        statClick("ai_eliminate_mode_switch", "ai_eliminate_mode_switch", (commonParams(null) as HashMap<String, String>).apply {
            put("mode_type", modeType)
        })
    }

    /** ai_eliminate_tool_click：点击消除工具 */
    fun reportAiEliminateToolClick(toolName: String) {
        statClick("ai_eliminate_tool", "ai_eliminate_tool_click", (commonParams(null) as HashMap<String, String>).apply {
            put("tool_name", toolName)
        })
    }

    /** ai_eliminate_panel_expose：AI消除面板曝光 */
    fun reportAiEliminatePanelExpose() {
        statExpose("ai_eliminate_panel", "ai_eliminate_panel_expose", commonParams(null))
    }

    /** ai_eliminate_start：开始消除 */
    fun reportAiEliminateStart() {
        // Only the common parameters are sent, with control and event name identical, as with the
        // other start events.
        statClick("ai_eliminate_start", "ai_eliminate_start", commonParams(null))
    }

    // ---- AI 清除 ----

    /** ai_clear_result_expose：AI清除结果曝光 */
    fun reportClearResultExpose(
        isSuccess: Boolean, clearLevel: String?, type: AIStudioEditType?,
        failReason: String?, errorCode: Int, duration: Long,
        finalImage: String?, originImage: String?, serverConsumption: Long,
        query: String?, chid: String?
    ) {
        // Carries clear_level in place of canvas_tool; every other field matches the other result
        // events.
        statCustom("ai_clear_result", "expose", "ai_clear_result_expose", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", editTypeToStatName(type))
            put("fail_reason", failReason ?: "")
            put("clear_level", clearLevel ?: "")
            put("error_code", errorCode.toString())
            put("duration", duration.toString())
            put("final_image", finalImage ?: "")
            put("origin_image", originImage ?: "")
            put("is_success", if (isSuccess) "1" else "0")
            put("server_consumption", serverConsumption.toString())
            put("query", query ?: "")
            put("session_id", sessionId)
            put("bu_from", buFrom)
            put("chid", chid ?: "")
        })
    }

    /** ai_clear_level_switch：切换清除等级 */
    fun reportClearLevelSwitch() {
        // Only the common parameters are sent; the chosen level is not part of this event.
        statClick("ai_clear_level_switch", "ai_clear_level_switch", commonParams(null))
    }

    /** ai_clear_panel_expose：AI清除面板曝光 */
    fun reportAiClearPanelExpose() {
        statExpose("ai_clear_panel", "ai_clear_panel_expose", commonParams(null))
    }

    /** ai_clear_start：开始清除 */
    fun reportAiClearStart() {
        statClick("ai_clear_start", "ai_clear_start", commonParams(null))
    }

    // ---- AI 扩图 ----

    /** ai_expand_result_expose：AI扩图结果曝光 */
    fun reportExpandResultExpose(
        isSuccess: Boolean, expandSize: String?, type: AIStudioEditType?,
        failReason: String?, errorCode: Int, duration: Long,
        finalImage: String?, originImage: String?, serverConsumption: Long,
        query: String?, chid: String?
    ) {
        // Carries expand_size in place of canvas_tool.
        statCustom("ai_expand_result", "expose", "ai_expand_result_expose", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", editTypeToStatName(type))
            put("fail_reason", failReason ?: "")
            put("expand_size", expandSize ?: "")
            put("error_code", errorCode.toString())
            put("duration", duration.toString())
            put("final_image", finalImage ?: "")
            put("origin_image", originImage ?: "")
            put("is_success", if (isSuccess) "1" else "0")
            put("server_consumption", serverConsumption.toString())
            put("query", query ?: "")
            put("session_id", sessionId)
            put("bu_from", buFrom)
            put("chid", chid ?: "")
        })
    }

    /** ai_expand_ratio_click：点击扩图比例 */
    fun reportAiExpandRatioClick() {
        // Only the common parameters are sent; the chosen ratio is not included.
        statClick("ai_expand_ratio", "ai_expand_ratio_click", commonParams(null))
    }

    /** ai_expand_start：开始扩图 */
    fun reportAiExpandStart() {
        statClick("ai_expand_start", "ai_expand_start", commonParams(null))
    }

    /** ai_expand_panel_expose：AI扩图面板曝光 */
    fun reportAiExpandPanelExpose() {
        statExpose("ai_expand_panel", "ai_expand_panel_expose", commonParams(null))
    }

    // ---- AI 抠图 ----

    /** ai_mat_result_expose：AI抠图结果曝光 */
    fun reportMatResultExpose(
        canvasTool: Int, isSuccess: Boolean, type: AIStudioEditType?,
        failReason: String?, errorCode: Int, duration: Long,
        finalImage: String?, originImage: String?, serverConsumption: Long,
        query: String?, chid: String?
    ) {
        // Same shape as the eliminate result event, under the ai_mat_result control.
        statCustom("ai_mat_result", "expose", "ai_mat_result_expose", (commonParams(null) as HashMap<String, String>).apply {
            put("function_name", editTypeToStatName(type))
            put("fail_reason", failReason ?: "")
            put("error_code", errorCode.toString())
            put("duration", duration.toString())
            put("canvas_tool", canvasTool.toString())
            put("final_image", finalImage ?: "")
            put("origin_image", originImage ?: "")
            put("is_success", if (isSuccess) "1" else "0")
            put("server_consumption", serverConsumption.toString())
            put("query", query ?: "")
            put("session_id", sessionId)
            put("bu_from", buFrom)
            put("chid", chid ?: "")
        })
    }

    /** ai_mat_start：开始抠图 */
    fun reportAiMatStart() {
        statClick("ai_mat_start", "ai_mat_start", commonParams(null))
    }

    /** ai_mat_panel_expose：AI抠图面板曝光 */
    fun reportAiMatPanelExpose() {
        statExpose("ai_mat_panel", "ai_mat_panel_expose", commonParams(null))
    }

    // ---- 文字 ----

    /** text_template_click：点击文字模板 */
    fun reportTextTemplateClick() {
        statClick("text_panel", "text_template_click", commonParams(null))
    }

    /** text_panel_expose：文字面板曝光 */
    fun reportTextPanelExpose() {
        statExpose("text_panel", "text_panel_expose", commonParams(null))
    }

    /** text_color_click：点击文字颜色 */
    fun reportTextColorClick() {
        statClick("text_panel", "text_color_click", commonParams(null))
    }

    /** text_flower_click：点击花字 */
    fun reportTextFlowerClick() {
        statClick("text_panel", "text_flower_click", commonParams(null))
    }

    /** text_mode_switch：切换文字模式 */
    fun reportTextModeSwitch(tabName: String) {
        statClick("text_panel", "text_mode_switch", (commonParams(null) as HashMap<String, String>).apply {
            put("tab_name", tabName)
        })
    }

    /** text_decoration_toggle：切换文字装饰 */
    fun reportTextDecorationToggle() {
        statClick("text_panel", "text_decoration_toggle", commonParams(null))
    }

    /** text_opacity_change：修改文字透明度 */
    fun reportTextOpacityChange() {
        statClick("text_panel", "text_opacity_change", commonParams(null))
    }

    /** text_confirm_click：确认文字修改 */
    fun reportTextConfirmClick() {
        statClick("text_panel", "text_confirm_click", commonParams(null))
    }

    /** text_input：输入文字 */
    fun reportTextInput(inputText: String) {
        statClick("text_panel", "text_input", (commonParams(null) as HashMap<String, String>).apply {
            // The typed text is sent verbatim as input_text, with no trimming or length limit
            // applied here.
            put("input_text", inputText)
        })
    }

    /** text_font_click：点击字体 */
    fun reportTextFontClick() {
        statClick("text_panel", "text_font_click", commonParams(null))
    }

    // ---- 马赛克 ----

    /** mosaic_brush_style_click：选择马赛克笔刷风格 */
    fun reportMosaicStyleClick(mosaicStyle: String) {
        statClick("mosaic_panel", "mosaic_brush_style_click", (commonParams(null) as HashMap<String, String>).apply {
            put("mosaic_style", mosaicStyle)
        })
    }

    /** mosaic_panel_expose：马赛克面板曝光 */
    fun reportMosaicPanelExpose() {
        statExpose("mosaic_panel", "mosaic_panel_expose", commonParams(null))
    }

    // ---- 调节 ----

    /** adjust_panel_expose：调节面板曝光 */
    fun reportAdjustPanelExpose() {
        statExpose("adjust_panel", "adjust_panel_expose", commonParams(null))
    }

    /** adjust_item_click：点击调节项 */
    fun reportAdjustItemClick(adjustItem: String) {
        statClick("adjust_panel", "adjust_item_click", (commonParams(null) as HashMap<String, String>).apply {
            // adjustItem is sent unchanged, with no empty check.
            put("adjust_item", adjustItem)
        })
    }

    // ---- 裁剪 ----

    /** picture_crop_panel_expose：裁剪面板曝光 */
    fun reportPictureCropPanelExpose() {
        statExpose("picture_crop_panel", "picture_crop_panel_expose", commonParams(null))
    }

    /** picture_crop_confirm：确认裁剪 */
    fun reportPictureCropConfirm() {
        statClick("picture_crop_panel", "picture_crop_confirm", commonParams(null))
    }

    /** picture_crop_ratio_click：点击裁剪比例 */
    fun reportPictureCropRatioClick() {
        statClick("picture_crop_panel", "picture_crop_ratio_click", commonParams(null))
    }

    /** picture_crop_rotate_expose：旋转曝光 */
    fun reportPictureCropRotateExpose() {
        statExpose("picture_crop_panel", "picture_crop_rotate_expose", commonParams(null))
    }

    /** picture_crop_rotate_drag：拖动旋转 */
    fun reportPictureCropRotateDrag() {
        statClick("picture_crop_panel", "picture_crop_rotate_drag", commonParams(null))
    }

    /** picture_crop_rotate_confirm：确认旋转 */
    fun reportPictureCropRotateConfirm() {
        statClick("picture_crop_panel", "picture_crop_rotate_confirm", commonParams(null))
    }

    /** 进入编辑页：更新页面统计参数 */
    fun reportEnterEdit(pageIdentity: PageIdentity?, source: String) {
        // The page-show call comes first, followed by the page event with its parameters.
        UtStatReporter.onPageShow(pageIdentity, false)
        // commonParams(source) falls back to buFrom for an empty source, but the next put writes
        // source again, so enter_from here is always exactly source. arg1 is sent empty and ev_ct
        // is fixed.
        StatAgent.trackPageEvent(pageIdentity, (commonParams(source) as HashMap<String, String>).apply {
            put("arg1", "")
            put("enter_from", source)
            put("ev_ct", "ai_mobile_edit")
        })
    }
}
