/*
 * Turns an external share intent carrying an "alias" extra into image file paths and runs the
 * share action that matches the alias. handleIntent collects URIs from VIEW, SEND or SEND_MULTIPLE
 * intents, starts the "span_parse_intent" span and passes the rest to handleShareUris through
 * ThreadManager.execute. That method resolves the paths, ends the parse span, drops non-images,
 * checks the image limit, runs the action and records a child "span_handle_action" span. The stats
 * map is filled across both stages and copied into each span, and one traceId links the spans.
 * isSupportedAlias is a separate check against the fixed alias list.
 */
package app.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import app.context2.AppContextHolder
import app.scan.vmodel.PaperScanVModel
import app.support.BitmapLoader
import app.trace3.TraceSpanFactory
import com.efs.tracing.SpanStatus
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.upload.ExternalUriParser
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import java.util.Locale
import java.util.UUID

/**
 * 分享图片处理，外部分享Intent的组织协调
 */
class SharePicIntent(private val intent: Intent, private val extras: Bundle?, source: String) {
    /**
     * Trace attributes are written first by handleIntent and later by the ThreadManager task, then
     * copied into each span as it finishes.
     */
    private val stats: MutableMap<String, String?> = HashMap()

    /**
     * dim_1 holds the source given by the caller, and dim_2 holds the intent action.
     */
    init {
        stats["dim_1"] = source
        stats["dim_2"] = intent.action
    }

    /**
     * Finds the parse span by traceId and ends it with every collected stat. The status message is
     * read from error_msg, so callers set that before passing false. If no span is found, the
     * null-safe calls do nothing.
     */
    private fun finishParseSpan(traceId: String, success: Boolean) {
        val parseSpan =
            TraceSpanFactory.findSpan(
                traceId,
                "span_parse_intent",
                "pic_share_action"
            )
        for ((key, value) in stats) {
            parseSpan?.setAttribute(key, value)
        }
        val code =
            if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error
        parseSpan?.setStatus(code, stats["error_msg"])
        parseSpan?.end()
    }

    fun handleIntent() {
        // A new UUID without dashes is made on each call, tying this share's parse and handle
        // spans together.
        val traceId = UUID.randomUUID().toString().replace("-", "")
        if (intent == null) {
            return
        }
        // With an empty alias, handling stops before any span starts or any report is sent.
        val alias = extras!!.getString("alias", "")
        if (TextUtils.isEmpty(alias)) {
            return
        }
        stats["dim_3"] = alias
        TraceSpanFactory.startSpanWithId(
            "span_parse_intent", "span_parse_intent",
            traceId, "pic_share_action"
        ).startSpan()
        ThreadManager.execute { ShareStatReporter.reportOpen(extras) }
        val uriList = ArrayList<Uri?>()
        val action = intent.action
        // VIEW takes one URI from data and SEND takes one from EXTRA_STREAM, and a null one is
        // still added. SEND_MULTIPLE adds every URI from EXTRA_STREAM.
        if (Intent.ACTION_VIEW == action) {
            uriList.add(intent.data)
        } else if (Intent.ACTION_SEND == action) {
            uriList.add(intent.getParcelableExtra(Intent.EXTRA_STREAM))
        } else if (Intent.ACTION_SEND_MULTIPLE == action) {
            val uriListTemp = intent.getParcelableArrayListExtra<Uri?>(Intent.EXTRA_STREAM)
            if (uriListTemp != null && !uriListTemp.isEmpty()) {
                uriList.addAll(uriListTemp)
            }
        } else {
            // Any other action ends the parse span as a failure, and no action is run.
            val errorMsg = "Invalid action: $action"
            stats["error_msg"] = errorMsg
            finishParseSpan(traceId, false)
            return
        }
        // dim_4 counts the gathered URIs, nulls included. For example, SEND_MULTIPLE with three
        // streams gives "3".
        stats["dim_4"] = uriList.size.toString()
        // handleShareUris lives in the companion, so this instance is passed in to reach its
        // stats, intent and extras.
        ThreadManager.execute { handleShareUris(this@SharePicIntent, uriList, traceId, alias) }
    }

    /**
     * Looks only at the alias extra, not at the intent's action or data.
     */
    fun isSupportedAlias(): Boolean {
        if (this.extras == null) {
            return false
        }
        val alias = extras.getString("alias", "")
        if (TextUtils.isEmpty(alias)) {
            return false
        }
        return actionNames.contains(alias)
    }

    companion object {
        /**
         * These are the aliases that isSupportedAlias accepts, and each one has its own branch in
         * the action when below.
         */
        private val actionNames = ArrayList<String?>()

        init {
            actionNames.add("share_pic_action_scan_edit")
            actionNames.add("share_pic_action_scan_eraser")
            actionNames.add("share_pic_action_scan_word")
            actionNames.add("share_pic_action_scan_paper")
            actionNames.add("share_pic_action_scan_pdf")
            actionNames.add("share_pic_action_scan_pictureword")
        }

        private fun handleShareUris(
            m: SharePicIntent, uriList: MutableList<Uri?>,
            traceId: String, alias: String?
        ) {
            val externalUriParser = ExternalUriParser(
                AppContextHolder.getContext() as Activity?,
                m.intent
            )
            // URIs that parse to an empty path are skipped, but dim_6 still lists every URI.
            val filePaths = ArrayList<String?>()
            val sb = StringBuilder()
            for (uri in uriList) {
                val filePath = externalUriParser.parseSync(uri)
                if (!TextUtils.isEmpty(filePath)) {
                    filePaths.add(filePath)
                }
                // A null uri entry is recorded as "null", after the parse attempt.
                sb.append(uri.toString()).append(",")
            }
            m.stats["dim_6"] = sb.toString()
            // When no URI resolved to a path, the parse span ends as a failure and no action runs.
            if (filePaths.isEmpty()) {
                val errorMsg = "Invalid filePaths is empty:"
                m.stats["error_msg"] = errorMsg
                m.finishParseSpan(traceId, false)
                return
            }
            m.stats["dim_5"] = filePaths.size.toString()
            val sb0 = StringBuilder()
            for (filePath in filePaths) {
                sb0.append(filePath).append(",")
            }
            m.stats["dim_7"] = sb0.toString()
            // The parse span is ended as a success before image filtering, so later rejections
            // appear only on the handle span.
            m.finishParseSpan(traceId, true)
            val parseSpan = TraceSpanFactory.findSpan(
                traceId,
                "span_parse_intent",
                "pic_share_action"
            )
            val startSpan = TraceSpanFactory.startSpanWithId(
                "span_handle_action", "span_handle_action",
                traceId, "pic_share_action"
            )
            // The handle span is made a child of the parse span, which is found again through the
            // same traceId.
            startSpan.setParent(parseSpan)
            startSpan.startSpan()
            val deleteList = ArrayList<String?>()
            // Paths that BitmapLoader does not accept are removed. With a.jpg and b.txt, where
            // only b.txt is rejected, dim_9 becomes "b.txt" and dim_8 becomes "0". dim_8 is "1"
            // only when nothing was removed.
            for (path in filePaths) {
                if (!BitmapLoader.isSupportedImage(path)) {
                    deleteList.add(path)
                }
            }
            filePaths.removeAll(deleteList)
            m.stats["dim_9"] = TextUtils.join(",", deleteList)
            m.stats["dim_8"] = if (deleteList.isEmpty()) "1" else "0"
            val maxCount = PaperScanVModel.loadMaxImageCount()
            // When the limit is exceeded, a toast formatted with maxCount is shown and the method
            // returns without running an action.
            if (filePaths.size > maxCount) {
                ToastManager.getInstance().showCommonToast(
                    String.format(
                        Locale.ENGLISH,
                        ResourceUtil.getString(R.string.SharePicIntentActionHelper_6ea1ea38),
                        maxCount
                    ),
                    Toast.LENGTH_LONG
                )
                return
            }
            // The alias picks the action, and any alias not listed falls back to NoOpShareAction.
            val action = when (alias) {
                "share_pic_action_scan_edit" -> ScanDocumentShareAction()
                "share_pic_action_scan_eraser" -> EraserShareAction()
                "share_pic_action_scan_word" -> WordShareAction()
                "share_pic_action_scan_paper" -> PaperShareAction()
                "share_pic_action_scan_pdf" -> ImageCacheShareAction()
                "share_pic_action_scan_pictureword" -> PictureWordShareAction()
                else -> NoOpShareAction()
            }
            val result = action.execute(filePaths)
            val handleSpan = TraceSpanFactory.startSpan(
                "span_handle_action",
                traceId, "pic_share_action"
            )
            for ((key, value) in m.stats) {
                handleSpan?.setAttribute(key, value)
            }
            // A result code of 0 marks the span ok, and any other code marks it as an error
            // carrying the result's message.
            val code =
                if (result.code == 0) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error
            handleSpan?.setStatus(code, result.message)
            handleSpan?.end()
            // The image report gets dim_5, which is the count of resolved paths before the image
            // filter, not the count given to the action.
            ShareStatReporter.reportImageCap(
                m.extras, m.intent,
                m.stats["dim_5"], result
            )
        }
    }
}
