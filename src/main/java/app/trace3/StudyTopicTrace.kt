/*
 * Reports study-question tracing spans and suppresses duplicates per trace id. reportedSpans
 * records which span names each trace id has already emitted, and recordSpan claims a name before
 * a span is sent. reportObtainOriginImg creates the parentless "ObtainOriginImg" span.
 * reportSpanDetail and reportSpanEnd look that span up and attach to it, so it must exist for the
 * trace id or they return without reporting. reportStudyUt sends a separate statistics event
 * tagged with the current question mode.
 */
package app.trace3

import com.efs.tracing.Span
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.trace.TraceHelper2
import com.alrivik.model.SettingFlags
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

object StudyTopicTrace {
    // traceId -> 已上报的 span 名称
    private val reportedSpans: MutableMap<String, CopyOnWriteArraySet<String>> = HashMap()

    init {
        // Registers four trace names at sample rate 1.0 when the object is first accessed.
        TraceHelper2.getOrCreateTrace("YOUR_APP_ID", "question_fastsearch_trace", 1.0, "")
        TraceHelper2.getOrCreateTrace("YOUR_APP_ID", "question_deepseek_trace", 1.0, "")
        TraceHelper2.getOrCreateTrace("YOUR_APP_ID", "homework_correct_trace", 1.0, "")
        TraceHelper2.getOrCreateTrace("YOUR_APP_ID", "kousuan_correct_trace", 1.0, "")
    }

    /** Returns false when the name was already recorded under this trace id. */
    private fun recordSpan(spanId: String, name: String): Boolean {
        // Check and insert happen under one lock, so two threads reporting the same name for one
        // trace id cannot both get true.
        synchronized(reportedSpans) {
            var spans = reportedSpans[spanId]
            if (spans == null) {
                spans = CopyOnWriteArraySet()
                reportedSpans[spanId] = spans
            }
            return spans.add(name)
        }
    }

    private fun isUnreported(spanId: String, name: String): Boolean {
        // Only the map read is locked; contains runs on the CopyOnWriteArraySet outside it, and
        // this check does not claim the name.
        val spans = synchronized(reportedSpans) { reportedSpans[spanId] }
        return spans == null || spans.isEmpty() || spans.contains(name).not()
    }

    private fun applyExtras(builder: Span?, extras: Map<String, String>?) {
        if (builder == null || extras == null) return
        for ((key, value) in extras) {
            builder.setAttribute(key, value)
        }
    }

    fun reportSpan(spanName: String, traceId: String?, traceName: String, extra: Map<String, String>) {
        if (traceId.isNullOrEmpty()) return
        // The name is claimed before the span lookup, so if startSpan returns null nothing is
        // emitted and the name is still used up.
        if (!recordSpan(traceId, spanName)) return
        val builder = TraceSpanFactory.startSpan(spanName, traceId, traceName)
        applyExtras(builder, extra)
        builder?.end()
    }

    fun reportSpanDetail(
        spanName: String,
        traceId: String?,
        traceName: String,
        extra: Map<String, String>?
    ) {
        if (traceId.isNullOrEmpty()) return
        // Needs the name unclaimed, an ObtainOriginImg span, and no existing span for spanName;
        // the new child is started but neither ended nor recorded, so a later reportSpanEnd with
        // that name still passes its checks.
        if (!isUnreported(traceId, spanName)) return
        val parent = TraceSpanFactory.startSpan("ObtainOriginImg", traceId, traceName) ?: return
        val builder = TraceSpanFactory.startSpan(spanName, traceId, traceName)
        if (builder != null) return
        val builder2 = TraceSpanFactory.startTrace(spanName, traceId, traceName)
        builder2.setParent(parent)
        applyExtras(builder2.startSpan(), extra)
    }

    fun reportSpanEnd(spanName: String, traceId: String?, traceName: String, extra: Map<String, String>?) {
        if (traceId.isNullOrEmpty()) return
        if (!isUnreported(traceId, spanName)) return
        val parent = TraceSpanFactory.startSpan("ObtainOriginImg", traceId, traceName) ?: return
        // Claimed only after the parent was found, so a call made before reportObtainOriginImg can
        // be retried later.
        if (!recordSpan(traceId, spanName)) return
        val builder = TraceSpanFactory.startTrace(spanName, traceId, traceName)
        builder.setParent(parent)
        val span = builder.startSpan()
        applyExtras(span, extra)
        span.end()
    }

    fun generateId(): String = UUID.randomUUID().toString()

    fun isWithinOneHour(time: Long): Boolean {
        // time is taken as milliseconds: 3,599,999 gives true, while 0 or 3,600,000 gives false.
        return time > 0 && time < TimeUnit.HOURS.toMillis(1)
    }

    fun reportObtainOriginImg(traceId: String, traceName: String, extra: Map<String, String>?) {
        // At most one ObtainOriginImg span per trace id; clearParent makes it a root for the other
        // reports to attach to.
        if (!recordSpan(traceId, "ObtainOriginImg")) return
        val builder = TraceSpanFactory.startTrace("ObtainOriginImg", traceId, traceName)
        builder.clearParent()
        val span = builder.startSpan()
        applyExtras(span, extra)
        span.end()
    }

    fun reportStudyUt(arg1: String, extra: MutableMap<String, String>) {
        // Writes into the caller's map, which is then sent as the event extras; e.g. arg1 "show"
        // gives event id "study_ut_trace_show".
        extra["ev_ct"] = "visual"
        val eventId = "study_ut_trace_$arg1"
        // The setting must name a StudyTopicMode constant, or valueOf throws; DEEP_SEEK_MODE
        // yields question-deepseek, and any other mode yields question-fastsearch.
        val mode = StudyTopicMode.valueOf(SettingFlags.getString("ai_deep_seek_mode", "QUICK_MODE")!!)
        extra["question_mode"] = if (mode == StudyTopicMode.DEEP_SEEK_MODE) "question-deepseek" else "question-fastsearch"
        StatAgent.trackEvent(null, 19999, eventId, "", null, null, extra)
    }
}
