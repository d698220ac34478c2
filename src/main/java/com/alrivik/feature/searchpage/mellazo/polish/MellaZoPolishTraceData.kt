package com.alrivik.feature.searchpage.mellazo.polish

/**
 * What one prompt-polish request did, filled by [MellaZoPolishApiClient] and reported once by the
 * trace helpers: the query before/after, whether polishing changed it, "1"/"0" for success/failure,
 * the cost in ms and the request / failure details.
 */
class MellaZoPolishTraceData {
    var queryBefore: String? = null
    var queryAfter: String? = null

    @get:JvmName("isSameState")
    var sameState: Boolean = false
    var polishState: String? = null
    var cost: Long = 0L
    var reqUrl: String? = null
    var reqBody: String? = null
    var reqId: String? = null
    var failReason: String? = null
    var errorMsg: String? = null

    override fun toString(): String {
        return "MellaZoPolishTraceData(polishState=$polishState, sameState=$sameState, cost=$cost, reqId=$reqId, " +
            "failReason=$failReason, errorMsg=$errorMsg)"
    }
}
