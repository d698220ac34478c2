/*
 * Traces one session of a scan container screen. Construction starts a root span under a random
 * session ID. Every other call either starts a child span of that root, or finds a span started
 * earlier and ends it with a status. Paired start and finish methods connect only through
 * TraceSpanFactory.findSpan, so both must build the same string from the same arguments: the span
 * ID where the start sets one, and the event name where it does not. Extras added with addParam
 * are copied onto spans both when they start and again when they are finished.
 */
package app.scan

import android.annotation.SuppressLint
import app.trace3.TraceSpanFactory
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanStatus
import java.util.UUID

class ScanContainerTracer {
    /**
     * The root span of the session. It is assigned once in init and becomes the parent of every
     * child span; only closeSpan ends it.
     */
    private var span: Span?
    private val sessionId: String
    /**
     * Fixed event names are passed unchanged to startTrace when a span starts and to findSpan when
     * it finishes, so changing one changes both sides together.
     */
    private val openEditWindowEvent = "open_edit_window"
    /**
     * The format strings are filled by String.format; for example, loadDataFormat with "ocr" gives
     * "load_data_ocr".
     */
    private val loadDataFormat = "load_data_%s"
    /**
     * There is no separator before the argument, so tab "1" gives "switch_tab1".
     */
    private val switchTabFormat = "switch_tab%s"
    private val cropEvent = "crop"
    private val deleteEvent = "delete"
    private val addPageEvent = "add_page"
    private val loadPageFormat = "load_page_%s"
    private val requestDataFormat = "request_data_%s"
    private val modifyDataFormat = "modify_data_%s"
    private val forceRefreshFormat = "force_refresh_data_%s"
    private val requestServerEvent = "request_server"
    private val exportFormat = "export_%s"
    private val exportPrepareFormat = "export_prepare_data_%s"
    private val shareExportFormat = "share_export_window_show_%s"
    /**
     * The first %s is biz and the second is item, so exportItem("pdf", "img") names its span
     * "export_pdf_img", which is the name finishExportItem looks up.
     */
    private val exportItemFormat = "export_%s_%s"
    private val exportHtmlEvent = "export_html"
    private val writeTempFileEvent = "write_temp_file"
    private val uploadOssEvent = "upload_oss"
    private val exportRequestEvent = "export_request"
    private val downloadEvent = "download"

    /**
     * Extras copied onto spans. Map keys are unique, so repeating a key in addParam replaces the
     * earlier value.
     */
    private val extraParams: HashMap<String, String>

    init {
        sessionId = UUID.randomUUID().toString()
        // The map must exist before applyExtras below iterates it; it is still empty here, so the
        // root span starts with no extras.
        extraParams = HashMap()
        //start session
        var spanBuilder = TraceSpanFactory.startTrace("new_session", sessionId, "scan_container_trace")
        // 60 * 60 * 1000 = 3,600,000 ms, which is one hour for the root span.
        spanBuilder.setTimeoutMillis(60 * 60 * 1000L)
        applyExtras(spanBuilder)
        span = spanBuilder.startSpan()
    }

    /**
     * Copies the current extras onto a builder before startSpan. Where a caller sets its own
     * attributes first, an extra with the same key is set after them.
     */
    private fun applyExtras(spanBuilder: SpanBuilder) {
        for ((key, value) in extraParams) {
            spanBuilder.setAttribute(key, value)
        }
    }

    /**
     * Copies the extras onto a span found at finish time, so extras added after the span started
     * still reach it before it ends. With a null span every set does nothing.
     */
    private fun applyExtrasTo(span: Span?) {
        for ((key, value) in extraParams) {
            span?.setAttribute(key, value)
        }
    }

    /**
     * No span ID is set and the started span is not kept, so finishExportHtml can reach it only
     * through the event name.
     */
    fun startExportHtml() {
        var spanBuilder =
                TraceSpanFactory.startTrace(exportHtmlEvent, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        applyExtras(spanBuilder)
        spanBuilder.startSpan()
    }

    fun exportItem(biz: String, item: String) {
        var event = String.format(exportItemFormat, biz, item)
        var spanBuilder = TraceSpanFactory.startTrace(event, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        applyExtras(spanBuilder)
        spanBuilder.startSpan()
    }

    /**
     * chid is set after the extras, so it comes last for that key; finishExportRequest does not
     * use chid in its lookup.
     */
    fun startExportRequest(chid: String) {
        var spanBuilder =
                TraceSpanFactory.startTrace(exportRequestEvent, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        applyExtras(spanBuilder)
        spanBuilder.setAttribute("chid", chid)
        spanBuilder.startSpan()
    }

    /**
     * The span ID is event + "_" + page: forceRefresh("ocr", 3) gives "force_refresh_data_ocr_3",
     * the string finishForceRefresh looks up.
     */
    fun forceRefresh(biz: String, page: Int) {
        var event = String.format(forceRefreshFormat, biz)
        var spanBuilder = TraceSpanFactory.startTrace(event, sessionId, "scan_container_trace")
        spanBuilder.setSpanId(event + "_" + page)
        spanBuilder.setParent(span)
        applyExtras(spanBuilder)
        spanBuilder.startSpan()
    }

    @SuppressLint("DefaultLocale")
    fun loadData(biz: String, page: Int) {
        var cmd = String.format(loadDataFormat, biz)
        var spanBuilder = TraceSpanFactory.startTrace(cmd, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        spanBuilder.setSpanId(cmd + "_" + page)
        applyExtras(spanBuilder)
        spanBuilder.startSpan()
    }

    /**
     * The name comes from tab but the span ID comes from biz. loadPage("t1", "ocr") is named
     * "load_page_t1" with ID "load_page_ocr", so finishLoadPage must be given biz, not tab. biz is
     * also recorded as dim_1.
     */
    fun loadPage(tab: String, biz: String) {
        var cmd = String.format(loadPageFormat, tab)
        var spanBuilder =
                TraceSpanFactory.startTrace(cmd, sessionId, "scan_container_trace")
        spanBuilder.setAttribute("dim_1", biz)
        spanBuilder.setSpanId(String.format(loadPageFormat, biz))
        spanBuilder.setParent(span)
        applyExtras(spanBuilder)
        spanBuilder.startSpan()
    }

    /**
     * The local val span here is a builder that shadows the field; this.span is the root.
     */
    fun prepareExport(biz: String) {
        val span =
                TraceSpanFactory.startTrace(String.format(exportPrepareFormat, biz), sessionId, "scan_container_trace")
        span.setParent(this.span)
        applyExtras(span)
        span.startSpan()
    }

    /**
     * The ID is "request_data_<biz>_<page>", which is the string finishRequestData rebuilds.
     */
    fun requestData(biz: String, page: Int) {
        var cmd = String.format(requestDataFormat, biz)
        var spanBuilder = TraceSpanFactory.startTrace(cmd, sessionId, "scan_container_trace")
        spanBuilder.setSpanId(cmd + "_" + page)
        spanBuilder.setParent(span)
        applyExtras(spanBuilder)
        spanBuilder.startSpan()
    }

    /**
     * String concatenation turns a null chid into "null", so a start with null chid gets ID
     * "request_server_null". finishRequestAlgorithm with a null chid builds the same string.
     * bizName is recorded under two keys.
     */
    fun requestServer(product: String?, bizName: String?, chid: String?) {
        val spanBuilder =
                TraceSpanFactory.startTrace(requestServerEvent, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        spanBuilder.setAttribute("product", product)
        spanBuilder.setAttribute("chid", chid)
        spanBuilder.setAttribute("biz_name", bizName)
        spanBuilder.setAttribute("dim_1", bizName)
        spanBuilder.setSpanId(requestServerEvent + "_" + chid)
        applyExtras(spanBuilder)
        spanBuilder.startSpan()
    }

    /**
     * Records size under two attribute keys. finishUpload finds this span by the event name alone.
     */
    fun reportUploadStats(size: Long) {
        val spanBuilder =
                TraceSpanFactory.startTrace(uploadOssEvent, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        spanBuilder.setAttribute("indavg_0", size)
        spanBuilder.setAttribute("file_size", size)
        applyExtras(spanBuilder)
        spanBuilder.startSpan()
    }

    /**
     * Started without a span ID; finishWriteTempFile finds it by the event name.
     */
    fun startWriteTempFile() {
        val spanBuilder =
                TraceSpanFactory.startTrace(writeTempFileEvent, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        applyExtras(spanBuilder)
        spanBuilder.startSpan()
    }

    /**
     * Starts and ends the span in one call with an ok status and has no finish counterpart.
     */
    fun switchTab(tab: String) {
        var cmd = String.format(switchTabFormat, tab)
        var spanBuilder = TraceSpanFactory.startTrace(cmd, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        applyExtras(spanBuilder)
        // This local span shadows the field, so end() below ends the tab span, not the root.
        var span = spanBuilder.startSpan()
        span.setStatus(SpanStatus.SpanStatusCode.ok, "\u5207\u6362Tab${tab}")
        span.end()
    }

    /**
     * Affects only spans started or finished after this call.
     */
    fun addParam(key: String, value: String) {
        extraParams[key] = value
    }

    /** The same as addParam. */
    fun put(key: String, value: String) {
        addParam(key, value)
    }

    /**
     * The page count is stored in add_size and in the status message; the span ends at once.
     */
    fun addPage(size: Int) {
        var spanBuilder = TraceSpanFactory.startTrace(addPageEvent, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        spanBuilder.setAttribute("add_size", size)
        applyExtras(spanBuilder)
        var span = spanBuilder.startSpan()
        span.setStatus(SpanStatus.SpanStatusCode.ok, "\u6dfb\u52a0${size}\u9875")
        span.end()
    }

    /**
     * page appears only in the status message and not in the name or ID, so every crop span is
     * named "crop"; delete works the same way.
     */
    fun crop(page: Int) {
        var spanBuilder = TraceSpanFactory.startTrace(cropEvent, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        applyExtras(spanBuilder)
        var span = spanBuilder.startSpan()
        span.setStatus(SpanStatus.SpanStatusCode.ok, "\u88c1\u526a\u7b2c${page}\u9875")
        span.end()
    }

    fun delete(page: Int) {
        var spanBuilder =
                TraceSpanFactory.startTrace(deleteEvent, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        applyExtras(spanBuilder)
        var span = spanBuilder.startSpan()
        span.setStatus(SpanStatus.SpanStatusCode.ok, "\u5220\u9664\u7b2c${page}\u9875")
        span.end()
    }

    /**
     * Finds the span startDownload began by its event name. If findSpan returns null, every step
     * below does nothing.
     */
    fun finishDownload(succ: Boolean, errMsg: String?) {
        var span = TraceSpanFactory.findSpan(sessionId, downloadEvent, "scan_container_trace")
        applyExtrasTo(span)
        // A null errMsg appears as "null" in the failure message.
        var msg = if (succ) "\u4e0b\u8f7d\u6210\u529f" else "\u4e0b\u8f7d\u5931\u8d25,${errMsg}"
        span?.setStatus(if (succ) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)
        span?.end()
    }

    fun finishExportHtml(succ: Boolean, errMsg: String?) {
        var span = TraceSpanFactory.findSpan(sessionId, exportHtmlEvent, "scan_container_trace")
        applyExtrasTo(span)
        var msg = if (succ) "\u5bfc\u51faHTML\u6210\u529f" else "\u5bfc\u51faHTML\u5931\u8d25,${errMsg}"
        span?.setStatus(if (succ) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)
        span?.end()
    }

    /**
     * biz and item must match the earlier exportItem call. The success message uses item; the
     * failure message uses only errMsg.
     */
    fun finishExportItem(biz: String, item: String, succ: Boolean, errMsg: String?) {
        var event = String.format(exportItemFormat, biz, item)
        var span = TraceSpanFactory.findSpan(sessionId, event, "scan_container_trace")
        applyExtrasTo(span)
        var msg = if (succ) "\u5bfc\u51fa${item}\u6210\u529f" else "\u5bfc\u51fa\u5931\u8d25,${errMsg}"
        span?.setStatus(if (succ) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)
        span?.end()
    }

    fun finishExportRequest(succ: Boolean, errMsg: String?) {
        var span = TraceSpanFactory.findSpan(sessionId, exportRequestEvent, "scan_container_trace")
        applyExtrasTo(span)
        var msg = if (succ) "\u5bfc\u51fa\u8bf7\u6c42\u6210\u529f" else "\u5bfc\u51fa\u8bf7\u6c42\u5931\u8d25,${errMsg}"
        span?.setStatus(if (succ) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)
        span?.end()
    }

    /**
     * Always ends with an ok status and an empty message; there is no failure path.
     */
    fun finishForceRefresh(biz: String, page: Int) {
        var event = String.format(forceRefreshFormat, biz)
        var span = TraceSpanFactory.findSpan(sessionId, "${event}_$page", "scan_container_trace")
        applyExtrasTo(span)
        span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span?.end()
    }

    /**
     * Rebuilds the span ID that loadPage derived from biz.
     */
    fun finishLoadPage(biz: String, succ: Boolean) {
        var event = String.format(loadPageFormat, biz)
        var span = TraceSpanFactory.findSpan(sessionId, event, "scan_container_trace")
        applyExtrasTo(span)
        span?.setStatus(if (succ) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, "")
        span?.end()
    }

    /**
     * size is recorded as real_size and dim_2 after the extras, so these two keys are set last.
     */
    fun finishPrepareExport(biz: String, size: Int) {
        var event = String.format(exportPrepareFormat, biz)
        var span = TraceSpanFactory.findSpan(sessionId, event, "scan_container_trace")
        applyExtrasTo(span)
        span?.setAttribute("real_size", size)
        span?.setAttribute("dim_2", size)
        span?.setStatus(SpanStatus.SpanStatusCode.ok, "\u51c6\u5907\u5bfc\u51fa\u6570\u636e")
        span?.end()
    }

    fun finishRequestData(biz: String, page: Int) {
        var event = String.format(requestDataFormat, biz)
        var span = TraceSpanFactory.findSpan(sessionId, "${event}_$page", "scan_container_trace")
        applyExtrasTo(span)
        span?.setStatus(SpanStatus.SpanStatusCode.ok, "\u8bf7\u6c42\u7b2c${page}\u9875")
        span?.end()
    }

    /**
     * upload_url is set before the extras, so an extra with that key is set after it.
     */
    fun finishUpload(url: String, succ: Boolean, errMsg: String?) {
        var span = TraceSpanFactory.findSpan(sessionId, uploadOssEvent, "scan_container_trace")
        span?.setAttribute("upload_url", url)
        applyExtrasTo(span)
        var msg = if (succ) "\u4e0a\u4f20OSS\u6210\u529f" else "\u4e0a\u4f20OSS\u5931\u8d25,${errMsg}"
        span?.setStatus(if (succ) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)
        span?.end()
    }

    /**
     * The size is recorded under the same two keys reportUploadStats uses at start.
     */
    fun finishWriteTempFile(size: Long, succ: Boolean) {
        var span = TraceSpanFactory.findSpan(sessionId, writeTempFileEvent, "scan_container_trace")
        applyExtrasTo(span)
        span?.setAttribute("indavg_0", size)
        span?.setAttribute("file_size", size)
        var msg = if (succ) "\u5199\u5165\u4e34\u65f6\u6587\u4ef6\u6210\u529f" else "\u5199\u5165\u4e34\u65f6\u6587\u4ef6\u5931\u8d25"
        span?.setStatus(if (succ) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)
        span?.end()
    }

    /**
     * Starts and ends the span at once, with the count stored in export_count.
     */
    fun exportData(biz: String, size: Int) {
        var cmd = String.format(exportFormat, biz)
        var spanBuilder = TraceSpanFactory.startTrace(cmd, sessionId, "scan_container_trace")
        spanBuilder.setParent(span)
        spanBuilder.setAttribute("export_count", size)
        applyExtras(spanBuilder)
        var span = spanBuilder.startSpan()
        span.setStatus(SpanStatus.SpanStatusCode.ok, "\u70b9\u51fb\u5bfc\u51fa")
        span.end()
    }

    /**
     * Ends the span that openEditWindow started, found through the shared event name.
     */
    fun openResultPage() {
        var span =
                TraceSpanFactory.findSpan(sessionId, openEditWindowEvent, "scan_container_trace")
        applyExtrasTo(span)
        span?.setStatus(SpanStatus.SpanStatusCode.ok, "\u6253\u5f00\u7ed3\u679c\u9875")
        span?.end()
    }

    /**
     * On failure the message is errMsg as given, possibly null. On success it is replaced by a
     * message containing the page. The status follows succ.
     */
    fun finishLoadData(biz: String, page: Int, succ: Boolean, errMsg: String?) {
        var event = String.format(loadDataFormat, biz)
        var span =
                TraceSpanFactory.findSpan(sessionId, "${event}_$page", "scan_container_trace")
        applyExtrasTo(span)
        var msg = errMsg
        if (succ) {
            msg = "\u7b2c${page}\u9875\u6210\u529f"
        }
        span?.setStatus(if (succ) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)
        span?.end()
    }

    /**
     * Looks up the span that requestServer started, keyed by chid. algo appears only in the
     * message, and on failure errMsg follows it with no separator.
     */
    fun finishRequestAlgorithm(
            requestUrl: String?, resultUrl: String?, chid: String?, algo: String?, succ: Boolean, errMsg: String?
    ) {
        var span =
                TraceSpanFactory.findSpan(sessionId, "$requestServerEvent" + "_$chid", "scan_container_trace")
        applyExtrasTo(span)
        span?.setAttribute("request_url", requestUrl)
        span?.setAttribute("result_url", resultUrl)
        var msg = if (succ) "\u8bf7\u6c42${algo}\u7b97\u6cd5\u6570\u636e" else "\u8bf7\u6c42${algo}\u7b97\u6cd5\u6570\u636e\u5931\u8d25${errMsg}"
        span?.setStatus(if (succ) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)
        span?.end()
    }

    /**
     * Ends only the root span; this call does not touch child spans.
     */
    fun closeSpan() {
        span?.end()
    }

    /** The same as closeSpan. */
    fun release() {
        closeSpan()
    }


    /**
     * A random UUID drawn once for each instance.
     */
    fun getSessionId(): String {
        return sessionId
    }

    /**
     * Starts and ends a span with ID "modify_data_<biz>_<page>" in one call; no other method looks
     * it up.
     */
    fun finishModifyData(biz: String, page: Int) {
        var event = String.format(modifyDataFormat, biz)
        var span = TraceSpanFactory.startTrace(event, sessionId, "scan_container_trace")
        span.setSpanId(event + "_" + page)
        span.setParent(this.span)
        applyExtras(span)
        var currentSpan = span.startSpan()
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "\u66f4\u65b0\u7b2c${page}\u9875")
        currentSpan.end()
    }

    /**
     * Started without a span ID and ended later by openResultPage.
     */
    fun openEditWindow() {
        var span =
                TraceSpanFactory.startTrace(openEditWindowEvent, sessionId, "scan_container_trace")
        span.setParent(this.span)
        applyExtras(span)
        span.startSpan()
    }

    /**
     * Starts and ends at once with an ok status.
     */
    fun shareExportWindow(biz: String) {
        var event = String.format(shareExportFormat, biz)
        var span = TraceSpanFactory.startTrace(event, sessionId, "scan_container_trace")
        span.setParent(this.span)
        applyExtras(span)
        var currentSpan = span.startSpan()
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "\u5bfc\u51fa\u9762\u677f\u5c55\u793a")
        currentSpan.end()
    }

    /**
     * The url is set before the extras. finishDownload ends this span by the name "download".
     */
    fun startDownload(url: String) {
        var span = TraceSpanFactory.startTrace(downloadEvent, sessionId, "scan_container_trace")
        span.setParent(this.span)
        span.setAttribute("url", url)
        applyExtras(span)
        span.startSpan()
    }
}
