/*
 * Turns a recorder's event list into one TranscodeTrace report per onReport call. The first event
 * seeds the start time, later events are dispatched by type, chain extras fill in missing
 * transcode data, and report then decides whether to send.
 */
package app.webevent

object VideoTraceReporter : ReportListener {
    override fun onReport(pageChain: WebEventRecorder) {
        val eventList = pageChain.getAllEvents()
        if (eventList.isEmpty()) return
        val report = TranscodeTrace()
        // Only the first event can set the start: a LoadWebPageEvent also sets URL, headers and
        // source, a TouchUpEvent only the time.
        val firstEvent = eventList[0]
        if (firstEvent is LoadWebPageEvent) {
            report.onPageNavigate(firstEvent)
        } else if (firstEvent is TouchUpEvent) {
            report.setPageStartTime(firstEvent.timestamp)
        }
        // Starts at 1 because the first event was handled above.
        for (i in 1 until eventList.size) {
            when (val event = eventList[i]) {
                is LoadUrlEvent, is ShouldOverrideUrlEvent -> {
                    // The first URL seen wins; later loads and overrides do not replace it.
                    if (report.getPageUrl().isEmpty()) {
                        report.setPageUrl(event.url ?: "")
                    }
                }

                is PageStartEvent -> {
                    report.onSeekEvent(event)
                }

                is PageFinishEvent -> {
                    report.onVideoUrlEvent(event)
                }

                is TranscodeDataEvent -> {
                    report.applyArgs(event.json)
                }

                is T2TraceEvent -> {
                    report.onRenderEvent(event)
                }

                else -> {
                    // pass
                }
            }
        }
        val chain = pageChain.chain
        val extras = chain?.getExtras()
        // Extras are used only when no trace fields or params arrived from a TranscodeDataEvent.
        if (!report.hasExtraData() && extras != null) {
            report.applyArgs(extras)
        }
        report.report()
    }
}
