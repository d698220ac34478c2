/*
 * Records the stages of a download speed race as analytics events and as trace spans.
 * traceRaceBegin, statRaceEnd, statRacePre and traceRaceAfter each take a FileDownloadRecord,
 * build a string map for CloudDriveStats.reportStat, and start and end one child span under a
 * per-record root span. The raceSpanIds map is the state they share. Whichever of these methods
 * runs first for a recordId creates and ends the root span and stores its id. Later calls for the
 * same recordId reuse that id, so their spans land in one trace, until traceRaceAfter removes the
 * entry.
 */
package app.download.speedrace

import com.efs.tracing.IdGenerator
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanContext
import com.efs.tracing.SpanStatus.SpanStatusCode
import com.efs.tracing.TraceFlag
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.efs.tracing.Tracer
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.ulog.ULog
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.webcore.WpkReporterHelper
import app.race.result.RaceResult.IpRequestResult
import app.race.result.RaceResult.SpeedRaceResult
import java.net.URL

object SpeedRaceTracer {

    /**
     * Maps a record's recordId to the id of its root span, which serves as both trace id and span
     * id. Entries are only added by the get-or-create blocks and only removed by traceRaceAfter.
     */
    private val raceSpanIds = LinkedHashMap<String, String>()

    /**
     * Kotlin runs object initializers in the order they are written, so the reporter is
     * initialized before the tracer below is built.
     */
    init {
        WpkReporterHelper.initReporter()
    }

    /**
     * Every span in this object is built with this tracer. The sample rate of 1.0 means every span
     * is sampled.
     */
    private val tracer: Tracer = TraceProvider.getInstance().newTracerBuilder(
        "download_speed_race"
    ).apply {
        setConfig(TraceOptions().apply {
            bid = "quark_flutter_cloud_disk"
            sampleRate = 1.0
            // 2 * 60 * 1000 = 120000 milliseconds.
            timeoutMillis = 2 * 60 * 1000
            exportConfig.apply {
                batchSize = 50
                // Spans go out in batches of up to 50, with a delay of 5 * 60 * 1000 = 300000
                // milliseconds.
                exportDelayMillis = 5 * 60 * 1000
            }
        })
    }.build()

    /**
     * Only root spans and race-end spans get these tags. The after, begin and pre child spans do
     * not call this.
     */
    private fun addCommonTags(span: Span) {
        span.setAttribute("_scene", "clouddrive_download")
        span.setAttribute("_module", "native")
        span.setResource("_type_flag", "flutrace")
    }

    /**
     * Uses one id for both the trace id and the span id. That is why callers can rebuild the
     * parent context from the stored id alone, as SpanContext(id, id, ...).
     */
    private fun createRootSpan(rootSpanId: String): Span {
        return SpanBuilder("speed_race_root", tracer).apply {
            setTraceId(rootSpanId)
            setSpanId(rootSpanId)
        }.startSpan()
    }

    /**
     * Reports the task speed some time after a race, then closes the record's trace by dropping
     * its root id. The downloadSpeed argument is divided by 1024 before it is reported.
     */
    fun traceRaceAfter(
        record: FileDownloadRecord,
        downloadSpeed: Long,
        raceType: String
    ) {
        val recordId = record.recordId
        // Integer division truncates, e.g. 2,097,152 / 1024 = 2048 and 1500 / 1024 = 1.
        val downloadSpeedKb = downloadSpeed / 1024
        // Only the exact string "1" maps to "ip". Any other value, including an empty one, maps to
        // "host".
        val newHost = if (raceType == "1") "ip" else "host"
        val statArgs = HashMap<String, String>()
        statArgs["ev_ac"] = "download"
        statArgs["action"] = "speed_race_after"
        statArgs["total_size"] = record.totalSize.toString()
        statArgs["member_type"] = CloudDriveStats.getMemberTypeCode()
        statArgs["is_foreground"] =
            if (RuntimeSettings.sIsForeground) "1" else "0" // 任务抓取速度时是否前后台模式
        val totalTime = record.totalTime
        statArgs["total_time"] = totalTime.toString()
        // Without this guard a totalTime of 0 would make Long division throw ArithmeticException.
        // Negative totalTime is also skipped. Example: 4,000,000 / 20 = "200000".
        if (totalTime > 0) {
            statArgs["avg_speed"] =
                (record.downloadedSize / totalTime).toString()
        }
        statArgs["instant_speed"] = downloadSpeedKb.toString()
        // The speed before the race is scaled the same way as the instant speed, so the two values
        // are in the same unit.
        statArgs["instant_speed_old"] = (record.speedBeforeRace / 1024).toString()
        statArgs["file_name"] = record.fileName
        statArgs["record_id"] = recordId
        statArgs["race_type"] = newHost
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statArgs)

        // trace
        val rootSpanId = raceSpanIds[recordId].takeIf { it?.isNotEmpty() == true }
            ?: IdGenerator.generateId().also { spanId ->
                createRootSpan(spanId).apply {
                    // The root span is started, tagged and ended at once, with ok status. It only
                    // acts as a parent that child spans point to by id.
                    addCommonTags(this)
                    setStatus(SpanStatusCode.ok, "")
                    end()
                }
                // The id is stored only when it was freshly generated, so later calls for this
                // record attach to the same root.
                raceSpanIds[record.recordId] = spanId
            }
        rootSpanId?.let {
            // The parent context is rebuilt from the stored id instead of from a live Span object.
            // It carries the same name as the root span that createRootSpan builds.
            val rootContext = SpanContext(it, it, TraceFlag.none).apply {
                name = "speed_race_root"
            }
            SpanBuilder("speed_race_after", tracer).apply {
                setTraceId(it)
                setParentContext(rootContext)
            }.startSpan().apply {
                setAttribute("dim_0", CloudDriveStats.getMemberTypeCode())
                val totalTime = record.totalTime
                if (totalTime > 0) {
                    setAttribute("dim_1", (record.downloadedSize / totalTime).toString())
                }
                setAttribute("dim_2", downloadSpeedKb)
                setAttribute("dim_3", record.speedBeforeRace / 1024)
                setAttribute("dim_4", newHost)
                setAttribute("file_name", record.fileName)
                setAttribute("record_id", record.recordId)
                setStatus(SpanStatusCode.ok, "")
                end()

                // Removing the entry means the next event for this recordId generates a new root
                // span and therefore a new trace.
                raceSpanIds.remove(record.recordId)
                ULog.i(
                    "DlSpeedRace",
                    "traceRaceAfterSeconds， 上报竞速稳定一段时间后的任务速度, fileName: ${record.fileName}, downloadSpeed = $downloadSpeedKb"
                )
            }
        }
    }

    /**
     * 上报竞速开始
     */
    fun traceRaceBegin(
        record: FileDownloadRecord,
        speed: Long,
        oldHost: String?,
        requestResult: IpRequestResult?
    ) {

        val recordId = record.recordId
        val downloadSpeedKb = speed / 1024
        // The URL constructor throws MalformedURLException for a non-empty string it cannot parse.
        // A null or empty oldHost gives "" without parsing.
        val host =
            if (oldHost != null && oldHost.isNotEmpty()) URL(oldHost).host ?: "" else ""
        // Inside this branch, requestResult is smart-cast to non-null, because a null
        // requestResult makes the safe-call comparison false. This allows the direct isSucces
        // reads below.
        if (requestResult?.raceType == "1") {
            // Same get-or-create as in traceRaceAfter. It runs before the begin span so that the
            // new-ip result and the begin span share one root.
            val rootSpanId = raceSpanIds[recordId].takeIf { it?.isNotEmpty() == true }
                ?: IdGenerator.generateId().also { spanId ->
                    createRootSpan(spanId).apply {
                        addCommonTags(this)
                        setStatus(SpanStatusCode.ok, "")
                        end()
                    }
                    raceSpanIds[record.recordId] = spanId
                }
            rootSpanId?.let{
                val rootContext = SpanContext(it, it, TraceFlag.none).apply {
                    name = "speed_race_root"
                }
                SpanBuilder("ip_speed_race_new_ip_result", tracer).apply {
                    setTraceId(it)
                    setParentContext(rootContext)
                }.startSpan().apply {
                    setAttribute("dim_0", CloudDriveStats.getMemberTypeCode())
                    val totalTime = record.totalTime
                    if (totalTime > 0) {
                        setAttribute("dim_1", (record.downloadedSize / totalTime).toString())
                    }
                    setAttribute("dim_2", speed / 1024)
                    setAttribute("dim_3", if (RuntimeSettings.sIsForeground) "1" else "0")
                    setAttribute("dim_4", host)
                    setAttribute("dim_5", record.totalSize)
                    setAttribute("dim_6", "ip")

                    // 其它 attr
                    setAttribute("download_url", record.url)
                    setAttribute("file_name", record.fileName)
                    setAttribute("record_id", record.recordId)
                    setAttribute("remain_size", record.totalSize - record.downloadedSize)
                    // Every key of detailJson is added as a string attribute via optString.
                    requestResult?.detailJson?.also { detail ->
                        detail.keys().forEach { key ->
                            setAttribute(key, detail.optString(key))
                        }
                    }

                    // This is the only span on the ip path whose status depends on requestResult.
                    // The begin span further down is always ok.
                    setStatus(
                        if (requestResult.isSucces) {
                            SpanStatusCode.ok
                        } else {
                            SpanStatusCode.error
                        }, ""
                    )
                    end()
                }
            }

            // A failed ip request stops here. No begin stat and no begin span are sent, but the
            // record's root id stays in raceSpanIds.
            if(!requestResult.isSucces){
                return
            }
        }

        // Both host races and successful ip races reach this point.
        val statArgs = HashMap<String, String>()
        statArgs["ev_ac"] = "download"
        statArgs["action"] = "speed_race_begin"
        statArgs["total_size"] = record.totalSize.toString()
        statArgs["member_type"] = CloudDriveStats.getMemberTypeCode()
        statArgs["is_foreground"] =
            if (RuntimeSettings.sIsForeground) "1" else "0" // 任务抓取速度时是否前后台模式
        val totalTime = record.totalTime
        statArgs["total_time"] = totalTime.toString()
        if (totalTime > 0) {
            statArgs["avg_speed"] =
                (record.downloadedSize / totalTime).toString()
        }
        statArgs["instant_speed"] = downloadSpeedKb.toString()
        statArgs["file_name"] = record.fileName
        statArgs["record_id"] = recordId
        statArgs["old_host"] = host
        // Detail keys are copied after the fixed keys above, so a detail key with the same name
        // overwrites them. race_type and remain_size are set afterwards, so those two win over
        // detail.
        requestResult?.detailJson?.also { detail ->
            detail.keys().forEach { key ->
                statArgs[key] = detail.optString(key)
            }
        }
        val newHost = if (requestResult?.raceType == "1") "ip" else "host"
        statArgs["race_type"] = newHost
        // Remaining bytes, e.g. 10,000,000 − 4,000,000 = "6000000".
        statArgs["remain_size"] = (record.totalSize - record.downloadedSize).toString()
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statArgs)

        ULog.i("DlSpeedRace", "traceRaceBegin， 上报竞速开始, fileName: ${record.fileName},竞速类型: $newHost, result:[$requestResult]")

        // trace
        val rootSpanId = raceSpanIds[recordId].takeIf { it?.isNotEmpty() == true }
            ?: IdGenerator.generateId().also { spanId ->
                createRootSpan(spanId).apply {
                    addCommonTags(this)
                    setStatus(SpanStatusCode.ok, "")
                    end()
                }
                raceSpanIds[record.recordId] = spanId
            }
        rootSpanId?.let {
            val rootContext = SpanContext(
                it,
                it,
                TraceFlag.none
            ).apply {
                name = "speed_race_root"
            }
            // Span name is "ip_speed_race_begin" when raceType is "1", otherwise
            // "speed_race_begin".
            SpanBuilder(
                if (requestResult?.raceType == "1") {
                    "ip_speed_race_begin"
                } else {
                    "speed_race_begin"
                }, tracer
            ).apply {
                setTraceId(it)
                setParentContext(rootContext)
            }.startSpan().apply {
                setAttribute("dim_0", CloudDriveStats.getMemberTypeCode())
                val totalTime = record.totalTime
                if (totalTime > 0) {
                    setAttribute("dim_1", (record.downloadedSize / totalTime).toString())
                }
                setAttribute("dim_2", downloadSpeedKb)
                setAttribute("dim_3", if (RuntimeSettings.sIsForeground) "1" else "0")
                setAttribute("dim_4", host)
                setAttribute("dim_5", record.totalSize)
                setAttribute("dim_6", if (requestResult?.raceType == "1") "ip" else "host")

                // 其它 attr
                setAttribute("download_url", record.url)
                setAttribute("file_name", record.fileName)
                setAttribute("record_id", record.recordId)
                setAttribute("remain_size", record.totalSize - record.downloadedSize)
                // Detail keys are set after the dim and record attributes, so a matching key
                // replaces their value on the span.
                requestResult?.detailJson?.also { detail ->
                    detail.keys().forEach { key ->
                        setAttribute(key, detail.optString(key))
                    }
                }

                setStatus(SpanStatusCode.ok, "")
                end()
                ULog.i("DlSpeedRace", "traceRaceBegin， 上报竞速开始, fileName: ${record.fileName}")
            }
        }
    }

    /**
     * Reports the outcome of a race. result carries its speeds and times as strings, which go into
     * the stat map and onto the span unchanged.
     */
    fun statRaceEnd(
        record: FileDownloadRecord,
        result: SpeedRaceResult,
        newHost: String
    ) {
        val recordId = record.recordId
        // 发送埋点
        val statArgs = HashMap<String, String>()
        statArgs["ev_ac"] = "download"
        statArgs["action"] = "speed_race_end"
        statArgs["total_size"] = record.totalSize.toString()
        statArgs["member_type"] = CloudDriveStats.getMemberTypeCode()
        statArgs["is_foreground"] =
            if (RuntimeSettings.sIsForeground) "1" else "0" // 任务抓取速度时是否前后台模式
        statArgs["race_success"] = if (result.isSucces) "1" else "0" // 竞速是否成功
        statArgs["file_name"] = record.fileName
        statArgs["error_code"] = result.errCode
        statArgs["race_time"] = result.raceTime
        statArgs["old_speed_before"] = result.oldSpeedBefore
        statArgs["old_speed_racing"] = result.oldSpeedRacing
        statArgs["new_speed"] = result.newSpeed

        // The gap is reported only when both strings parse as Long. For example, "800" and "300"
        // give speed_gap "500", while "800" and "" give no speed_gap key.
        val newSpeedValue = result.newSpeed.toLongOrNull()
        val oldSpeedRacingValue = result.oldSpeedRacing.toLongOrNull()
        if (newSpeedValue != null && oldSpeedRacingValue != null) {
            statArgs["speed_gap"] = (newSpeedValue - oldSpeedRacingValue).toString()
        }

        // Detail keys come before record_id, old_host, new_host, race_type and remain_size. Those
        // five therefore override any detail key with the same name, while earlier fixed keys can
        // be overwritten by detail.
        result.detailJson?.also { detail ->
            detail.keys().forEach { key ->
                statArgs[key] = detail.optString(key)
            }
        }

        statArgs["record_id"] = recordId
        // Unlike the other methods, the old host here comes from record.url. The URL constructor
        // throws if that string cannot be parsed.
        statArgs["old_host"] = URL(record.url).host

        statArgs["new_host"] = newHost
        statArgs["race_type"] = if (result.raceType == "1") "ip" else "host"
        statArgs["remain_size"] = (record.totalSize - record.downloadedSize).toString()
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statArgs)

        val rootSpanId = raceSpanIds[recordId].takeIf { it?.isNotEmpty() == true }
            ?: IdGenerator.generateId().also { spanId ->
                createRootSpan(spanId).apply {
                    addCommonTags(this)
                    setStatus(SpanStatusCode.ok, "")
                    end()
                }
                raceSpanIds[record.recordId] = spanId
            }
        rootSpanId?.let {
            val rootContext = SpanContext(it, it, TraceFlag.none).apply {
                name = "speed_race_root"
            }
            // Span name is "ip_speed_race_end" when raceType is "1", otherwise "speed_race_end".
            SpanBuilder(
                if (result.raceType == "1") {
                    "ip_speed_race_end"
                } else {
                    "speed_race_end"
                }, tracer
            ).apply {
                setTraceId(it)
                setParentContext(rootContext)
            }.startSpan().apply {
                // Unlike the other child spans, the end span also carries the common scene, module
                // and type tags.
                addCommonTags(this)
                setAttribute("dim_0", if (result.isSucces) "1" else "0")
                setAttribute("dim_1", result.errCode)
                setAttribute("dim_2", CloudDriveStats.getMemberTypeCode())
                setAttribute("dim_3", result.raceTime)
                setAttribute("dim_4", result.oldSpeedBefore)
                setAttribute("dim_5", result.oldSpeedRacing)
                setAttribute("dim_6", result.newSpeed)
                if (newSpeedValue != null && oldSpeedRacingValue != null) {
                    // Same difference as speed_gap, but stored as a Long attribute rather than a
                    // string.
                    setAttribute("dim_7", newSpeedValue - oldSpeedRacingValue)
                }
                setAttribute("dim_8", newHost)
                setAttribute("dim_9", if (RuntimeSettings.sIsForeground) "1" else "0")
                setAttribute("dim_10", if (result.raceType == "1") "ip" else "host")

                // These are set after the dim attributes, so a detail key named like a dim
                // replaces its value. The download_url and the attributes after it are set later
                // and win.
                result.detailJson?.also { detail ->
                    detail.keys().forEach { key ->
                        setAttribute(key, detail.optString(key))
                    }
                }

                // 其它 attr
                setAttribute("download_url", record.url)
                setAttribute("file_name", record.fileName)
                setAttribute("record_id", record.recordId)
                setAttribute("total_size", record.totalSize)
                setAttribute("remain_size", record.totalSize - record.downloadedSize)
                // Span status follows the race result, so a failed race ends its span with error.
                setStatus(
                    if (result.isSucces) {
                        SpanStatusCode.ok
                    } else {
                        SpanStatusCode.error
                    }, ""
                )
                end()
            }
        }

        // No raceSpanIds entry is removed here, so a later traceRaceAfter for this record still
        // attaches to the same root.
        ULog.i("DlSpeedRace", "statRaceEnd， 上报竞速结束, fileName: ${record.fileName},竞速类型: ${if (result.raceType == "1") "ip" else "host"}, new host:$newHost,result:[$result]")
    }

    /**
     * 上报预选
     */
    fun statRacePre(
        record: FileDownloadRecord,
        speed: Long,
        newHost: String?,
        requestResult: IpRequestResult?
    ) {
        // Reports the pre-selection stage that fires on slow-speed detection. Unlike
        // traceRaceBegin, nothing here depends on the request having succeeded.
        val recordId = record.recordId

        val statArgs = HashMap<String, String>()
        statArgs["ev_ac"] = "download"
        statArgs["action"] = "speed_race_pre"
        statArgs["total_size"] = record.totalSize.toString()
        statArgs["member_type"] = CloudDriveStats.getMemberTypeCode()
        statArgs["is_foreground"] =
            if (RuntimeSettings.sIsForeground) "1" else "0" // 任务抓取速度时是否前后台模式
        val totalTime = record.totalTime
        statArgs["total_time"] = totalTime.toString()
        if (totalTime > 0) {
            statArgs["avg_speed"] =
                (record.downloadedSize / totalTime).toString()
        }
        val downloadSpeedKb = speed / 1024
        statArgs["instant_speed"] = downloadSpeedKb.toString()
        statArgs["file_name"] = record.fileName
        statArgs["record_id"] = recordId
        // The newHost argument is stored under "old_host" as the full string, only when it is
        // non-empty. Its parsed host goes to dim_4, and a string the URL constructor cannot parse
        // makes it throw.
        val host = if (!newHost.isNullOrEmpty()) {
            statArgs["old_host"] = newHost
            URL(newHost).host
        } else {
            ""
        }
        // Only the exact raceType "1" gives "ip". A null requestResult gives "host".
        val raceType = if (requestResult?.raceType == "1") "ip" else "host"
        statArgs["race_type"] = raceType
        statArgs["remain_size"] = (record.totalSize - record.downloadedSize).toString()
        CloudDriveStats.reportStat("clouddrive_perf_counting", null, statArgs)

        // trace
        val rootSpanId = raceSpanIds[recordId].takeIf { it?.isNotEmpty() == true }
            ?: IdGenerator.generateId().also { spanId ->
                createRootSpan(spanId).apply {
                    addCommonTags(this)
                    setStatus(SpanStatusCode.ok, "")
                    end()
                }
                raceSpanIds[record.recordId] = spanId
            }
        rootSpanId?.let {
            val rootContext = SpanContext(it, it, TraceFlag.none).apply {
                name = "speed_race_root"
            }
            // Builds "ip_speed_race_pre" for raceType "1", otherwise "speed_race_pre".
            SpanBuilder("${if (requestResult?.raceType == "1") "ip_" else ""}speed_race_pre", tracer).apply {
                setTraceId(it)
                setParentContext(rootContext)
            }.startSpan().apply {
                setAttribute("dim_0", CloudDriveStats.getMemberTypeCode())
                val totalTime = record.totalTime
                if (totalTime > 0) {
                    setAttribute("dim_1", (record.downloadedSize / totalTime).toString())
                }
                setAttribute("dim_2", downloadSpeedKb)
                setAttribute("dim_3", if (RuntimeSettings.sIsForeground) "1" else "0")
                setAttribute("dim_4", host)
                setAttribute("dim_5", record.totalSize)
                // This reproduces raceType, since raceType already holds only "ip" or "host".
                setAttribute(
                    "dim_6", if (raceType == "ip") {
                        "ip"
                    } else {
                        "host"
                    }
                )

                // 其它 attr
                setAttribute("download_url", record.url)
                setAttribute("file_name", record.fileName)
                setAttribute("record_id", record.recordId)
                setAttribute("remain_size", record.totalSize - record.downloadedSize)

                // The pre span always ends with ok status. requestResult only affects the name,
                // race type and log line.
                setStatus(SpanStatusCode.ok, "")
                end()
            }
        }

        // This log line includes requestResult, which may be null.
        ULog.i("DlSpeedRace", "statRacePre， 触发慢速检测，fileName: ${record.fileName},竞速类型: $raceType,  result: $requestResult")
    }
}
