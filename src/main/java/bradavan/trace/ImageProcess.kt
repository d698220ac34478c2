/*
 * Holds the tracing state for one image load: an overall span, spans for full and thumbnail
 * download and decode, and their start, end and cost times.
 */
package bradavan.trace

import com.efs.tracing.Span

/**
 * Each span starts as null and each time or cost field starts at -1 until a caller sets it.
 */
data class ImageProcess(
    var span: Span? = null,
    var picDownloadSpan: Span? = null,
    var picDecodeSpan: Span? = null,
    var picThumbDownloadSpan: Span? = null,
    var picThumbDecodeSpan: Span? = null,
    var picDownloadStartTime: Long = -1,
    var picDownloadEndTime: Long = -1,
    var picDownloadCost: Long = -1,
    var picThumbDownloadStartTime: Long = -1,
    var picThumbDownloadEndTime: Long = -1,
    var picThumbDownloadCost: Long = -1,
    var picDecodeStartTime: Long = -1,
    var picDecodeEndTime: Long = -1,
    var picThumbDecodeStartTime: Long = -1,
    var picThumbDecodeEndTime: Long = -1,
)
