/*
 * Traces one picture-viewer session as a tree of spans. At construction it opens a root span and a
 * first-draw child span, both tagged with one random session id. Per-picture callbacks open
 * download, decode, thumbnail download and thumbnail decode spans, keyed by picture id. Their end
 * callbacks fill numbered dim_ attributes and indavg_ copies, set ok or error status, and close
 * the span. A download or thumbnail-download start must come before a decode start, because only
 * those starts create a picture's entry. finish closes leftover per-picture spans as CANCEL, then
 * closes the root, after which every start call returns early.
 */
package bradavan.trace

import android.text.TextUtils
import app.bradavan.load.LoadResult
import com.efs.tracing.Span
import com.efs.tracing.SpanStatus
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.model.LoadStatus
import com.alrivik.feature.bradavan.model.PicInfo
import com.alrivik.feature.bradavan.stat.ResultStatus
import com.alrivik.feature.bradavan.util.ImageType
import java.util.UUID
import app.file2.FileUtils3
import fileext.FileExtensionUtil

class BradaVanTracer(bradaVanContext: BradaVanContext) {
    /**
     * Fields such as label, layer type and first picture are read from the context at each call
     * rather than copied here, so spans get the values current when they end.
     */
    private val context = bradaVanContext

    /**
     * Passed with sessionId to every TraceFactory.startSpan call, so all spans of one tracer share
     * the same business name and session id.
     */
    private val bizName = "picviewerv2"
    private val downloadSpanName = "picDownload"
    private val thumbDownloadSpanName = "picThumbDownload"
    private val decodeSpanName = "picDecode"
    private val thumbDecodeSpanName = "picThumbDecode"
    private val webViewCreateSpanName = "webViewCreate"
    private val webViewT2SpanName = "webViewT2"

    /**
     * Attributes shared by every span, written to each span just before it ends. Filled only in
     * init, with dim_0 the file path (left out when null) and dim_1 the picture count. Per-span
     * code writes its own dim_1 afterwards, so on those spans the count is overwritten by a status
     * or label.
     */
    private val dimensions: MutableMap<String, String> = LinkedHashMap()
    /**
     * A new random id for each tracer instance.
     */
    private val sessionId: String = UUID.randomUUID().toString()
    /**
     * Per-picture span state. Entries are created only through obtainEntry from the two
     * download-start callbacks, and removed only in onDecodeEnd.
     */
    private val picEntries: MutableMap<String, PicSpanHolder> = LinkedHashMap()
    /**
     * Holds the ids whose decode span has ended. Every start callback checks this map, which still
     * blocks an id after its entry has been removed from picEntries.
     */
    private val completedPics: MutableMap<String, Boolean> = LinkedHashMap()

    /**
     * Reset at the end of init. finishFirstDraw measures dim_9 from it.
     */
    private var startTimeMillis: Long = System.currentTimeMillis()

    /**
     * When null, tracing is disabled; finish clears it.
     */
    private var rootSpan: Span? = null
    /**
     * Cleared once finishFirstDraw ends it. startWebViewCreate then falls back to the root as
     * parent.
     */
    private var firstDrawSpan: Span? = null
    private var webViewSpan: Span? = null
    /**
     * The first picture's entry, set only in obtainEntry. The reference survives onDecodeEnd
     * removing the entry from picEntries, so finishFirstDraw can still read its timings.
     */
    private var currentEntry: PicSpanHolder? = null

    init {
        val mPathOrUri = bradaVanContext.filePath
        if (mPathOrUri != null)
            dimensions["dim_0"] = mPathOrUri
        // Becomes "0" when the context has no picture list.
        dimensions["dim_1"] = bradaVanContext.picInfos?.size?.toString() ?: "0"
        rootSpan = TraceFactory.startSpan("root", sessionId, bizName).startSpan()
        val firstDrawBuilder = TraceFactory.startSpan("firstDraw", sessionId, bizName)
        // Makes first-draw a child of root, so the first picture's spans form a third level under
        // it.
        firstDrawBuilder.setParent(rootSpan)
        firstDrawSpan = firstDrawBuilder.startSpan()
        // Taken after both spans have started, so dim_9 excludes the time spent setting them up.
        startTimeMillis = System.currentTimeMillis()
    }

    // The picture shown first hangs its spans under the first-draw span, all others under the root span.
    private fun obtainEntry(picId: String): PicSpanHolder {
        // An existing entry is returned unchanged, so a picture's parent span is fixed by
        // whichever download start creates its entry first.
        var entry = picEntries[picId]
        if (entry == null) {
            entry = PicSpanHolder()
            val firstPicId = context.picInfoSource?.picInfo?.picId
            // TextUtils.equals treats two nulls as equal, but picId is non-empty here, so a
            // missing first-picture id never matches and the picture goes under root.
            if (TextUtils.equals(picId, firstPicId)) {
                entry.entrySpan = firstDrawSpan
                currentEntry = entry
            } else {
                entry.entrySpan = rootSpan
            }
            picEntries[picId] = entry
        }
        return entry
    }

    /**
     * A null span is ignored. Keys come out in insertion order, and any attribute a caller writes
     * afterwards with the same key wins.
     */
    private fun applyDimensions(span: Span?) {
        if (span != null) {
            for (key in dimensions.keys) {
                span.setAttribute(key, dimensions[key])
            }
        }
    }

    /**
     * Returns the image type's enum constant name when the type is known. Otherwise it returns an
     * extension taken from the path, or "" when the path is null or yields no file name.
     */
    private fun resolveFormat(type: ImageType?, filePath: String?): String {
        if (type != null && type != ImageType.UNKNOWN) {
            return type.name
        } else {
            var ext = ""
            if (filePath != null) {
                // Checked before file-name parsing, so a URL whose query contains format,webp
                // reports webp whatever its name ends with.
                if (filePath.contains("format,webp")) {
                    ext = "webp"
                } else {
                    val fileName = FileExtensionUtil.getFileName(filePath, "")
                    if (!TextUtils.isEmpty(fileName)) {
                        ext = FileUtils3.getFileExtension(fileName)
                    }
                }
            }
            return ext
        }
    }

    // Tracing stops once the root span has been ended.
    private fun isDisabled(): Boolean {
        return rootSpan == null
    }

    /**
     * Ends the session. Each per-picture span still open gets the shared dimensions, dim_1 CANCEL
     * and ok status. Then the root ends and is cleared, which makes this and every start call a
     * no-op afterwards.
     */
    fun finish() {
        if (isDisabled()) return

        // An exception while closing per-picture spans is swallowed, so the root span below is
        // still ended.
        try {
            val itr =  picEntries.entries.iterator()
            while (itr.hasNext()) {
                val entry = itr.next().value
                // End callbacks null their span after ending it, so this mostly meets spans whose
                // end never came. The isEnded check skips any ended elsewhere.
                if (entry.downloadSpan != null && !entry.downloadSpan!!.isEnded) {
                    applyDimensions(entry.downloadSpan)
                    entry.downloadSpan!!.setAttribute("dim_1", "CANCEL")
                    // Cancelled spans report ok rather than error, so only dim_1 CANCEL tells them
                    // apart from completed ones.
                    entry.downloadSpan!!.setStatus(SpanStatus.SpanStatusCode.ok, "")
                    entry.downloadSpan!!.end()
                }
                if (entry.decodeSpan != null && !entry.decodeSpan!!.isEnded) {
                    applyDimensions(entry.decodeSpan)
                    entry.decodeSpan!!.setAttribute("dim_1", "CANCEL")
                    entry.decodeSpan!!.setStatus(SpanStatus.SpanStatusCode.ok, "")
                    entry.decodeSpan!!.end()
                }
                if (entry.thumbDownloadSpan != null && !entry.thumbDownloadSpan!!.isEnded) {
                    applyDimensions(entry.thumbDownloadSpan)
                    entry.thumbDownloadSpan!!.setAttribute("dim_1", "CANCEL")
                    entry.thumbDownloadSpan!!.setStatus(SpanStatus.SpanStatusCode.ok, "")
                    entry.thumbDownloadSpan!!.end()
                }
                if (entry.thumbDecodeSpan != null && !entry.thumbDecodeSpan!!.isEnded) {
                    applyDimensions(entry.thumbDecodeSpan)
                    entry.thumbDecodeSpan!!.setAttribute("dim_1", "CANCEL")
                    entry.thumbDecodeSpan!!.setStatus(SpanStatus.SpanStatusCode.ok, "")
                    entry.thumbDecodeSpan!!.end()
                }
            }
        } catch (ignored: Exception) {
        }

        applyDimensions(rootSpan)
        rootSpan?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        rootSpan?.end()
        rootSpan = null
    }

    /**
     * Runs at most once, because the span is cleared after ending. The image whose attributes are
     * recorded is the full picture if it reached READY_TO_DRAW, else the thumbnail if it did.
     * Otherwise sizes are -1 with the full picture's URL and format. Example: thumbnail ready,
     * full picture still loading gives the thumbnail's size, URL and thumbDownloadCost.
     */
    fun finishFirstDraw(picInfo: PicInfo?) {
        if (isDisabled()) return

        if (firstDrawSpan != null) {
            applyDimensions(firstDrawSpan)
            firstDrawSpan!!.setAttribute("dim_2", context.layerType.name)
            firstDrawSpan!!.setAttribute("dim_3", context.label)

            if (picInfo?.loadStatus?.value == LoadStatus.READY_TO_DRAW) {
                firstDrawSpan!!.setAttribute("dim_4", picInfo.picFileSize)
                firstDrawSpan!!.setAttribute("dim_5", picInfo.picWidth)
                firstDrawSpan!!.setAttribute("dim_6", picInfo.picHeight)
                firstDrawSpan!!.setAttribute("dim_7", picInfo.url)
                firstDrawSpan!!.setAttribute("dim_8", resolveFormat(picInfo.picType, picInfo.url))
                // The value is -1 when there is no first-picture entry. dim_11 falls back on 0 for
                // both ends, so it becomes 0 then. With decodeStart 1000 and decodeEnd 1250,
                // dim_11 is 250.
                firstDrawSpan!!.setAttribute("dim_10", currentEntry?.downloadCost ?: -1L)
                firstDrawSpan!!.setAttribute("dim_11", (currentEntry?.decodeEnd ?: 0L) - (currentEntry?.decodeStart ?: 0L))
            } else if (picInfo?.thumbLoadStatus?.value == LoadStatus.READY_TO_DRAW) {
                firstDrawSpan!!.setAttribute("dim_4", picInfo.thumbFileSize)
                firstDrawSpan!!.setAttribute("dim_5", picInfo.thumbWidth)
                firstDrawSpan!!.setAttribute("dim_6", picInfo.thumbHeight)
                firstDrawSpan!!.setAttribute("dim_7", picInfo.thumbUrl)
                firstDrawSpan!!.setAttribute("dim_8", resolveFormat(picInfo.thumbType, picInfo.thumbUrl))
                firstDrawSpan!!.setAttribute("dim_10", currentEntry?.thumbDownloadCost ?: -1L)
                firstDrawSpan!!.setAttribute("dim_11", (currentEntry?.thumbDecodeEnd ?: 0L) - (currentEntry?.thumbDecodeStart ?: 0L))
            } else {
                firstDrawSpan!!.setAttribute("dim_4", -1)
                firstDrawSpan!!.setAttribute("dim_5", -1)
                firstDrawSpan!!.setAttribute("dim_6", -1)
                firstDrawSpan!!.setAttribute("dim_7", picInfo?.url)
                firstDrawSpan!!.setAttribute("dim_8", resolveFormat(picInfo?.picType, picInfo?.url))
                firstDrawSpan!!.setAttribute("dim_10", currentEntry?.downloadCost ?: -1L)
                firstDrawSpan!!.setAttribute("dim_11", (currentEntry?.decodeEnd ?: 0L) - (currentEntry?.decodeStart ?: 0L))
            }

            // Wall time from the end of init to this call.
            firstDrawSpan!!.setAttribute("dim_9", System.currentTimeMillis() - startTimeMillis)
            // Read back from the span, so each indavg_ value mirrors whatever its dim_ attribute
            // holds, including -1 placeholders.
            firstDrawSpan!!.setAttribute("indavg_0", firstDrawSpan!!.getAttribute("dim_4"))
            firstDrawSpan!!.setAttribute("indavg_1", firstDrawSpan!!.getAttribute("dim_9"))
            firstDrawSpan!!.setAttribute("indavg_2", firstDrawSpan!!.getAttribute("dim_10"))
            firstDrawSpan!!.setAttribute("indavg_3", firstDrawSpan!!.getAttribute("dim_11"))

            // Only a null picInfo is an error. A picture that never became ready still ends ok
            // with -1 sizes.
            if (picInfo == null)
                firstDrawSpan!!.setStatus(SpanStatus.SpanStatusCode.error, "")
            else
                firstDrawSpan!!.setStatus(SpanStatus.SpanStatusCode.ok, "")
            firstDrawSpan!!.end()
            firstDrawSpan = null
        }
    }

    fun onDecodeEnd(picInfo: PicInfo, status: ResultStatus) {
        val picId = picInfo.picId
        if (picId == null || TextUtils.isEmpty(picId)) return
        if (!picEntries.containsKey(picId)) return
        val entry = picEntries[picId]
        // Acts only while a decode span is open, so a repeated end call, or one without a start,
        // does nothing.
        if (entry?.decodeSpan != null) {
            // Stored on the entry so finishFirstDraw can compute dim_11 for the first picture.
            entry.decodeEnd = System.currentTimeMillis()
            if (entry.decodeSpan != null) {
                applyDimensions(entry.decodeSpan)
                entry.decodeSpan!!.setAttribute("dim_1", status.name)
                // Measured from the tracer's own timestamps, e.g. start 5000 and end 5180 give
                // 180.
                entry.decodeSpan!!.setAttribute("dim_2", entry.decodeEnd - entry.decodeStart)
                entry.decodeSpan!!.setAttribute("dim_3", picInfo.picId)
                entry.decodeSpan!!.setAttribute("dim_4", picInfo.picFileSize)
                entry.decodeSpan!!.setAttribute("dim_5", picInfo.picWidth)
                entry.decodeSpan!!.setAttribute("dim_6", picInfo.picHeight)
                entry.decodeSpan!!.setAttribute("dim_7", picInfo.url)
                entry.decodeSpan!!.setAttribute("dim_8", resolveFormat(picInfo.picType, picInfo.url))
                entry.decodeSpan!!.setAttribute("indavg_0", entry.decodeSpan!!.getAttribute("dim_2"))
                entry.decodeSpan!!.setAttribute("indavg_1", entry.decodeSpan!!.getAttribute("dim_4"))
                // Only FAIL maps to error; any other status ends ok.
                if (status != ResultStatus.FAIL) {
                    entry.decodeSpan!!.setStatus(SpanStatus.SpanStatusCode.ok, "")
                } else {
                    entry.decodeSpan!!.setStatus(SpanStatus.SpanStatusCode.error, "")
                }
                entry.decodeSpan!!.end()
                entry.decodeSpan = null
            }
            // A decoded picture is done; no further spans are opened for it.
            if (entry.thumbDownloadSpan == null && entry.thumbDecodeSpan == null) picEntries.remove(picId)
            // Set whether or not the entry was removed, so the start callbacks refuse this id from
            // now on. End callbacks for still-open thumbnail spans can still find the entry.
            completedPics[picId] = true
        }
    }

    /**
     * Never creates an entry. With no prior download or thumbnail-download start for the picture,
     * it returns without a span.
     */
    fun onDecodeStart(picInfo: PicInfo) {
        val picId = picInfo.picId
        if (picId == null || isDisabled() || TextUtils.isEmpty(picId)) return
        val holder = picEntries[picId]
        if (holder?.decodeSpan != null) return
        // The start time is not reset in this class, so one decode span per picture is the most
        // ever opened, even after the first ends.
        if ((holder?.decodeStart ?: -1L) >= 0) return
        if (completedPics[picId] == true) return
        if (!picEntries.containsKey(picId)) return

        val entry = picEntries[picId]
        val spanBuilder = TraceFactory.startSpan(decodeSpanName, sessionId, bizName)
        entry?.let {
            // Parent is the entry's first-draw or root span, chosen when obtainEntry created it.
            spanBuilder.setParent(it.entrySpan)
            it.decodeSpan = spanBuilder.startSpan()
        }
        entry?.decodeStart = System.currentTimeMillis()
    }

    fun onDownloadEnd(picInfo: PicInfo, result: LoadResult) {
        val picId = picInfo.picId
        if (picId == null || TextUtils.isEmpty(picId)) return
        if (!picEntries.containsKey(picId)) return
        val entry = picEntries[picId]
        // Acts only while a download span is open, so duplicate end calls are ignored. The entry
        // stays in the map and the id is not marked completed.
        if (entry?.downloadSpan != null) {
            entry.downloadEnd = System.currentTimeMillis()
            // The loader's reported cost, not downloadEnd minus downloadStart, feeds dim_2 here
            // and dim_10 in finishFirstDraw.
            entry.downloadCost = result.costTime
            if (entry.downloadSpan != null) {
                applyDimensions(entry.downloadSpan)
                entry.downloadSpan!!.setAttribute("dim_1", result.status.name)
                entry.downloadSpan!!.setAttribute("dim_2", result.costTime)
                entry.downloadSpan!!.setAttribute("dim_3", picInfo.picId)
                entry.downloadSpan!!.setAttribute("dim_4", picInfo.picFileSize)
                entry.downloadSpan!!.setAttribute("dim_5", picInfo.picWidth)
                entry.downloadSpan!!.setAttribute("dim_6", picInfo.picHeight)
                entry.downloadSpan!!.setAttribute("dim_7", picInfo.url)
                entry.downloadSpan!!.setAttribute("dim_8", resolveFormat(picInfo.picType, picInfo.url))
                entry.downloadSpan!!.setAttribute("indavg_0", entry.downloadSpan!!.getAttribute("dim_2"))
                entry.downloadSpan!!.setAttribute("indavg_1", entry.downloadSpan!!.getAttribute("dim_4"))
                // Only FAIL maps to error.
                if (result.status != ResultStatus.FAIL) {
                    entry.downloadSpan!!.setStatus(SpanStatus.SpanStatusCode.ok, "")
                } else {
                    entry.downloadSpan!!.setStatus(SpanStatus.SpanStatusCode.error, "")
                }
                entry.downloadSpan!!.end()
                entry.downloadSpan = null
            }
        }
    }

    /**
     * Creates the picture's entry through obtainEntry if needed, which makes it the usual first
     * callback for a picture.
     */
    fun onDownloadStart(picInfo: PicInfo) {
        val picId = picInfo.picId
        if (picId == null || isDisabled() || TextUtils.isEmpty(picId)) return
        val holder = picEntries[picId]
        if (holder?.downloadSpan != null) return
        // A start time stays set after the span ends, so a retried download of the same picture
        // opens no second span.
        if ((holder?.downloadStart ?: -1L) >= 0) return
        if (completedPics[picId] == true) return

        val entry = obtainEntry(picId)
        val spanBuilder = TraceFactory.startSpan(downloadSpanName, sessionId, bizName)
        spanBuilder.setParent(entry.entrySpan)
        entry.downloadSpan = spanBuilder.startSpan()
        entry.downloadStart = System.currentTimeMillis()
    }

    fun onThumbDecodeEnd(picInfo: PicInfo, status: ResultStatus) {
        val picId = picInfo.picId
        if (picId == null || TextUtils.isEmpty(picId)) return
        if (!picEntries.containsKey(picId)) return
        val entry = picEntries[picId]
        // Same pattern as onDecodeEnd but for the thumbnail. It neither removes the entry nor
        // marks the id completed.
        if (entry?.thumbDecodeSpan != null) {
            entry.thumbDecodeEnd = System.currentTimeMillis()
            if (entry.thumbDecodeSpan != null) {
                applyDimensions(entry.thumbDecodeSpan)
                entry.thumbDecodeSpan!!.setAttribute("dim_1", status.name)
                // Duration from this tracer's timestamps, e.g. start 2000 and end 2040 give 40.
                entry.thumbDecodeSpan!!.setAttribute("dim_2", entry.thumbDecodeEnd - entry.thumbDecodeStart)
                entry.thumbDecodeSpan!!.setAttribute("dim_3", picInfo.picId)
                entry.thumbDecodeSpan!!.setAttribute("dim_4", picInfo.thumbFileSize)
                entry.thumbDecodeSpan!!.setAttribute("dim_5", picInfo.thumbWidth)
                entry.thumbDecodeSpan!!.setAttribute("dim_6", picInfo.thumbHeight)
                entry.thumbDecodeSpan!!.setAttribute("dim_7", picInfo.thumbUrl)
                entry.thumbDecodeSpan!!.setAttribute("dim_8", resolveFormat(picInfo.thumbType, picInfo.thumbUrl))
                entry.thumbDecodeSpan!!.setAttribute("indavg_0", entry.thumbDecodeSpan!!.getAttribute("dim_2"))
                entry.thumbDecodeSpan!!.setAttribute("indavg_1", entry.thumbDecodeSpan!!.getAttribute("dim_4"))
                if (status != ResultStatus.FAIL) {
                    entry.thumbDecodeSpan!!.setStatus(SpanStatus.SpanStatusCode.ok, "")
                } else {
                    entry.thumbDecodeSpan!!.setStatus(SpanStatus.SpanStatusCode.error, "")
                }
                entry.thumbDecodeSpan!!.end()
                entry.thumbDecodeSpan = null
            }
        }
    }

    /**
     * Also requires a non-empty thumbnail URL, and like onDecodeStart it only attaches to an
     * existing entry.
     */
    fun onThumbDecodeStart(picInfo: PicInfo) {
        val picId = picInfo.picId
        if (picId == null
            || isDisabled()
            || TextUtils.isEmpty(picId)
            || TextUtils.isEmpty(picInfo.thumbUrl)) return
        val holder = picEntries[picId]
        if (holder?.thumbDecodeSpan != null) return
        // Blocks a second thumbnail decode span for the same picture even after the first has
        // ended.
        if ((holder?.thumbDecodeStart ?: -1L) >= 0) return
        if (completedPics[picId] == true) return
        if (!picEntries.containsKey(picId)) return

        val entry = picEntries[picId]
        val spanBuilder = TraceFactory.startSpan(thumbDecodeSpanName, sessionId, bizName)
        entry?.let {
            spanBuilder.setParent(it.entrySpan)
            it.thumbDecodeSpan = spanBuilder.startSpan()
        }
        entry?.thumbDecodeStart = System.currentTimeMillis()
    }

    fun onThumbDownloadEnd(picInfo: PicInfo, result: LoadResult) {
        val picId = picInfo.picId
        if (picId == null || TextUtils.isEmpty(picId)) return
        if (!picEntries.containsKey(picId)) return
        val entry = picEntries[picId]
        if (entry?.thumbDownloadSpan != null) {
            entry.thumbDownloadEnd = System.currentTimeMillis()
            // Feeds dim_10 in finishFirstDraw when the thumbnail branch is chosen.
            entry.thumbDownloadCost = result.costTime
            if (entry.thumbDownloadSpan != null) {
                applyDimensions(entry.thumbDownloadSpan)
                entry.thumbDownloadSpan!!.setAttribute("dim_1", result.status.name)
                entry.thumbDownloadSpan!!.setAttribute("dim_2", result.costTime)
                entry.thumbDownloadSpan!!.setAttribute("dim_3", picInfo.picId)
                entry.thumbDownloadSpan!!.setAttribute("dim_4", picInfo.thumbFileSize)
                entry.thumbDownloadSpan!!.setAttribute("dim_5", picInfo.thumbWidth)
                entry.thumbDownloadSpan!!.setAttribute("dim_6", picInfo.thumbHeight)
                entry.thumbDownloadSpan!!.setAttribute("dim_7", picInfo.thumbUrl)
                entry.thumbDownloadSpan!!.setAttribute("dim_8", resolveFormat(picInfo.thumbType, picInfo.thumbUrl))
                entry.thumbDownloadSpan!!.setAttribute("indavg_0", entry.thumbDownloadSpan!!.getAttribute("dim_2"))
                entry.thumbDownloadSpan!!.setAttribute("indavg_1", entry.thumbDownloadSpan!!.getAttribute("dim_4"))
                // Only FAIL maps to error.
                if (result.status != ResultStatus.FAIL) {
                    entry.thumbDownloadSpan!!.setStatus(SpanStatus.SpanStatusCode.ok, "")
                } else {
                    entry.thumbDownloadSpan!!.setStatus(SpanStatus.SpanStatusCode.error, "")
                }
                entry.thumbDownloadSpan!!.end()
                entry.thumbDownloadSpan = null
            }
        }
    }

    /**
     * Like onDownloadStart, it may create the entry, but it is skipped entirely when the picture
     * has no thumbnail URL.
     */
    fun onThumbDownloadStart(picInfo: PicInfo) {
        val picId = picInfo.picId
        if (picId == null
            || isDisabled()
            || TextUtils.isEmpty(picId)
            || TextUtils.isEmpty(picInfo.thumbUrl)) return
        if (picEntries[picId]?.thumbDownloadSpan != null) return
        if ((picEntries[picId]?.thumbDownloadStart ?: -1L) >= 0) return
        if (completedPics[picId] == true) return

        val entry = obtainEntry(picId)
        val spanBuilder = TraceFactory.startSpan(thumbDownloadSpanName, sessionId, bizName)
        spanBuilder.setParent(entry.entrySpan)
        entry.thumbDownloadSpan = spanBuilder.startSpan()
        entry.thumbDownloadStart = System.currentTimeMillis()
    }

    fun finishWebViewCreate(costTime: Long) {
        if (isDisabled()) return
        // Adds the cost to the first-draw span only while that span is still open, so a web view
        // finishing after first draw is not counted there.
        firstDrawSpan?.let {
            it.setAttribute("dim_12", costTime)
            it.setAttribute("indavg_4", costTime)
        }
        // Ends the span opened by startWebViewCreate, if any, with the label as dim_1 and the
        // passed cost as dim_2.
        if (webViewSpan != null) {
            applyDimensions(webViewSpan)
            webViewSpan!!.setAttribute("dim_1", context.label)
            webViewSpan!!.setAttribute("dim_2", costTime)
            webViewSpan!!.setStatus(SpanStatus.SpanStatusCode.ok, "")
            webViewSpan!!.end()
            webViewSpan = null
        }
    }

    fun startWebViewCreate() {
        if (isDisabled()) return
        val spanBuilder = TraceFactory.startSpan(webViewCreateSpanName, sessionId, bizName)
        // Nested under first draw while it is open, otherwise under root.
        spanBuilder.setParent(firstDrawSpan ?: rootSpan)
        webViewSpan = spanBuilder.startSpan()
    }

    /**
     * Opens and ends the span at once. The measured duration comes in as costTime, not from the
     * span's own start and end.
     */
    fun recordWebViewT2(costTime: Long) {
        if (isDisabled()) return
        val spanBuilder = TraceFactory.startSpan(webViewT2SpanName, sessionId, bizName)
        spanBuilder.setParent(rootSpan)
        val t2Span = spanBuilder.startSpan()
        applyDimensions(t2Span)
        t2Span.setAttribute("dim_1", context.label)
        t2Span.setAttribute("dim_2", costTime)
        t2Span.setAttribute("indavg_0", costTime)
        t2Span.setStatus(SpanStatus.SpanStatusCode.ok, "")
        t2Span.end()
    }
}
