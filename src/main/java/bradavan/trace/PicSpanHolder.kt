package bradavan.trace

import com.efs.tracing.Span

/**
 * The spans and timestamps BradaVanTracer keeps for one picture. Times are epoch milliseconds,
 * -1 while the step has not started or ended; costs are the load's own cost time.
 */
class PicSpanHolder {
    // Parent of this picture's spans: the first-draw span for the first picture, else the root span.
    var entrySpan: Span? = null

    var downloadSpan: Span? = null
    var decodeSpan: Span? = null
    var thumbDownloadSpan: Span? = null
    var thumbDecodeSpan: Span? = null

    var downloadStart: Long = -1L
    var downloadEnd: Long = -1L
    var downloadCost: Long = -1L
    var decodeStart: Long = -1L
    var decodeEnd: Long = -1L

    var thumbDownloadStart: Long = -1L
    var thumbDownloadEnd: Long = -1L
    var thumbDownloadCost: Long = -1L
    var thumbDecodeStart: Long = -1L
    var thumbDecodeEnd: Long = -1L
}
