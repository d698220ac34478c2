package com.alrivik.feature.searchpage.mellazo.polish

/**
 * Shared state of the prompt polish that runs before a generation: whether one is in flight
 * (notifyStarted .. finish) and the trace data of the last request, kept until it is reported.
 */
object MellaZoPolishManager {

    @Volatile
    private var polishing = false

    @Volatile
    private var traceData: MellaZoPolishTraceData? = null

    fun notifyStarted() {
        polishing = true
    }

    fun finish() {
        polishing = false
    }

    /**
     * Ends a polish that is in flight; true when one was running (the caller then restores its
     * input state), false when there was nothing to abort.
     */
    fun abortAndReset(): Boolean? {
        val wasPolishing = polishing
        polishing = false
        return wasPolishing
    }

    fun setTraceData(data: MellaZoPolishTraceData?) {
        traceData = data
    }

    fun getTraceData(): MellaZoPolishTraceData? = traceData

    fun clearTrace() {
        traceData = null
    }
}
