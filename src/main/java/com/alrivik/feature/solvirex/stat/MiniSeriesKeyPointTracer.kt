/*
 * Times the key steps of a mini-series launch that started from a deep link and reports them once.
 * startTracing, reached through onDeepLinkActivate or onDeepLinkQkLink, sets linkType and
 * bootScene, registers for app state changes and posts a StatTimeoutTask 30 seconds later. Until
 * startTracing has run, traceAt ignores every event. traceAt keeps only the events allowed for the
 * link type, records each one once in KeyPointRecorder and sends most of them as single spans.
 * finishTracing sends one combined stat and sets uploaded, which stops all later recording.
 */
package com.alrivik.feature.solvirex.stat

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.adrequest.AdRequestParams
import com.alrivik.business.channel.QuarkLinkHelper
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.UtBootStatHelper.BootScene
import com.alrivik.startup.trace.ActivePromotionTrace
import app.context2.ActivityTracker
import app.stat4.SpmUtils
import timeline.KeyPointRecorder
import solvirex.SolviRexLog

object MiniSeriesKeyPointTracer : ActivityTracker.AppStateListener {
    private var bootScene: BootScene = BootScene.BW_ACTIVATE

    // select tag type of the deep link; 0 until tracing starts
    private var linkType = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Becomes true in startTracing and is never reset; finishTracing relies on uploaded instead.
     */
    private var tracing = false
    /**
     * Set once by finishTracing. After that, further starts, traces and uploads are all blocked
     * for as long as this object lives.
     */
    private var uploaded = false

    fun onDeepLinkActivate(deepLink: AdRequestParams) {
        startTracing(deepLink, BootScene.BW_ACTIVATE)
    }

    fun onDeepLinkQkLink(deepLink: AdRequestParams) {
        startTracing(deepLink, BootScene.QKLINK)
    }

    fun trace2(event: String) {
        traceAt(event, System.currentTimeMillis(), emptyMap<String, String>())
    }

    /** The name most callers use; same as trace2. */
    fun trace(event: String) = trace2(event)

    /**
     * ts is the time stored for the event. trace2 and traceWithArgs pass the current time.
     */
    fun traceAt(event: String, ts: Long, args: Map<String, String>) {
        if (!tracing) {
            return
        }
        if (uploaded) {
            return
        }
        // Link type 1 allows channelEvents, 2 allows pageEvents and 3 allows contentEvents; any
        // other value drops the event.
        if (linkType == 1) {
            if (StatEventNames.channelEvents.contains(event) == false) {
                return
            }
        } else if (linkType == 2) {
            if (StatEventNames.pageEvents.contains(event) == false) {
                return
            }
        } else if (linkType == 3) {
            if (StatEventNames.contentEvents.contains(event) == false) {
                return
            }
        } else {
            return
        }
        // Recorded names carry the ms. prefix. An event that is already recorded is skipped, so
        // only its first occurrence counts.
        val eventName = "ms." + event
        if (KeyPointRecorder.hasEvent(eventName)) {
            return
        }
        SolviRexLog.logInfo("MiniSeriesKeyPoint", "trace() called with: event = " + event + ", ts = " + ts + ", args = " + args)
        KeyPointRecorder.record(eventName, ts, args)
        if (StatEventNames.channelTimingEvents.contains(eventName) == false) {
            uploadEvent(eventName, args)
        }

        // For link type 1, pg_ch_t2_trace ends tracing at once, while the other channel stop
        // events post StatFlushTask 500 ms later. Types 2 and 3 end on their own stop lists.
        if (linkType == 1) {
            if ("pg_ch_t2_trace" == event) {
                finishTracing()
            } else if (StatEventNames.channelStopEvents.contains(event)) {
                if (linkType == 1) {
                    val task: Runnable =
                        StatFlushTask()
                    handler.postDelayed(task, 500)
                } else {
                    finishTracing()
                }
            }
        } else if (linkType == 2) {
            if (StatEventNames.pageStopEvents.contains(event)) {
                finishTracing()
            }
        } else if (linkType == 3) {
            if (StatEventNames.contentStopEvents.contains(event)) {
                finishTracing()
            }
        }
    }

    /**
     * Sends one event as a span carrying the given args. When this event is the last one
     * KeyPointRecorder has sorted, the span also gets that event's offset from start as
     * total_cost, plus its timestamp.
     */
    private fun uploadEvent(event: String, args: Map<String, String>) {
        if (StatEventNames.channelTimingEvents.contains(event)) {
            return
        }
        val e = ActivePromotionTrace.createEvent(event)
        val span = e.startSpan()
        for (entry in args.entries) {
            span.setAttribute(entry.key, entry.value)
        }
        val sortedEvents = KeyPointRecorder.sortedEvents
        val sortedEvent = sortedEvents.lastOrNull()
        if (sortedEvent != null && sortedEvent.name == event) {
            span.setAttribute("total_cost", sortedEvent.offsetFromStart)
            span.setAttribute("timestamp", sortedEvent.timestamp)
        }
        span.end()
    }

    fun traceWithArgs(event: String, args: Map<String, String>) {
        traceAt(event, System.currentTimeMillis(), args)
    }

    /**
     * Does nothing after an upload, or when the deep link's select tag type is 0. A later call
     * made while tracing overwrites the scene and link type and posts another timeout task.
     */
    private fun startTracing(deepLink: AdRequestParams, scene: BootScene) {
        if (uploaded) {
            return
        }
        val selectTagType = QuarkLinkHelper.getSelectTagType(deepLink)
        if (selectTagType == 0) {
            return
        }
        tracing = true
        bootScene = scene
        linkType = selectTagType
        ActivityTracker.getInstance().addListener(this)
        ActivityTracker.getInstance().addObserver(this)
        val task: Runnable =
            StatTimeoutTask()
        handler.postDelayed(task, 30000)
    }

    /**
     * uploaded is set before uploading, so a failed upload, which is only logged, still stops all
     * later tracing.
     */
    fun finishTracing() {
        if (!tracing) {
            return
        }
        if (uploaded) {
            return
        }
        uploaded = true
        try {
            ActivityTracker.getInstance().removeListener(this)
            ActivityTracker.getInstance().removeListener(this)
            uploadKeyPoints()
        } catch (e: Exception) {
            Log.e("MiniSeriesKeyPoint", "upload error: ", e)
        }
    }

    private fun uploadKeyPoints() {
        // args maps ms.link to the link type, each event name to its offset from start, and each
        // event argument to name.key.
        val events = KeyPointRecorder.sortedEvents
        val args: MutableMap<String, String> = LinkedHashMap()
        args.put("ms.link", linkType.toString())
        for (event in events) {
            args.put(event.name, event.offsetFromStart.toString())
            for (e in event.args.entries) {
                args.put(event.name + "." + e.key, e.value)
            }
        }
        // For channel links, only the first channelStopEvents entry found in args is kept and
        // every later entry is removed. With stop events [a, b, c] and args holding ms.b and ms.c,
        // find becomes 2, so c is removed.
        if (linkType == 1) {
            val allEvents: MutableList<String> = ArrayList<String>()
            allEvents.addAll(StatEventNames.channelStopEvents)
            var find = 0
            for (i in allEvents.indices) {
                if (args.containsKey("ms." + allEvents[i]) || args.containsKey(allEvents[i])) {
                    find = i + 1
                    break
                }
            }
            for (j in find..<allEvents.size) {
                args.remove("ms." + allEvents[j])
                args.remove(allEvents[j])
            }
        }
        // Only these two boot scenes send the combined stat. ev_ct is put first, so an arg with
        // the same key replaces it, and QKLINK uses the lahuo_perf_trace spm.
        if (bootScene == BootScene.BW_ACTIVATE || bootScene == BootScene.QKLINK) {
            val statArgs: MutableMap<String, String> = mutableMapOf<String, String>()
            statArgs.put("ev_ct", "shortdrama")
            statArgs.putAll(args)
            var spm = "perf_trace"
            if (bootScene == BootScene.QKLINK) {
                spm = "lahuo_perf_trace"
            }
            bootScene.toString()
            statArgs.toString()
            StatAgent.t(
                "shortdrama",
                19999,
                spm,
                null,
                null,
                SpmUtils.withPrefixAndTwoParts("perf_trace", "0", "0"),
                statArgs
            )
        }
    }

    /**
     * Going to background records app_bg at the current time and sends it as a span. Channel links
     * then post StatFlushTask 500 ms later, and other link types finish at once. Returning to
     * foreground does nothing.
     */
    override fun onForegroundStateChanged(foreground: Boolean) {
        if (!foreground) {
            KeyPointRecorder.recordWithCurrentTime("app_bg")
            uploadEvent("app_bg", emptyMap<String, String>())
            if (linkType == 1) {
                val task: Runnable =
                    StatFlushTask()
                handler.postDelayed(task, 500)
            } else {
                finishTracing()
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {}

    override fun onTopActivityChanged(activity: Activity?) {}
}
