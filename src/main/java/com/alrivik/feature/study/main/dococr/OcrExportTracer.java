/*
 * Reports one OCR export as a tracing span with the raw counts and boolean comparison dimensions,
 * then ends it with an ok status.
 */
package com.alrivik.feature.study.main.dococr;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;

import app.trace3.TraceSpanFactory;

public class OcrExportTracer {
    public static void reportExport(String sessionId, int size, int shouldSetNum, int setResultNum, int setImgOrigin, int finalNum, boolean exception) {

        Span span = TraceSpanFactory.startSpan("call_js_share", sessionId, "ocr_export");
        // startSpan can return null, in which case nothing is reported.
        if (span == null) {
            return;
        }
        span.setAttribute("pic_count", size);
        span.setAttribute("valid_count", shouldSetNum);
        span.setAttribute("expect_count", finalNum);
        span.setAttribute("origin_url_count", setResultNum);
        span.setAttribute("detail_url_count", setImgOrigin);
        span.setAttribute("disk_exception", exception);
        // The dim_3 through dim_9 attributes compare the picture count with each other count. For
        // example, size 5 with finalNum 4 gives dim_7 false and dim_4 5.
        span.setAttribute("dim_3", size == shouldSetNum);
        span.setAttribute("dim_4", size);
        span.setAttribute("dim_5", size == setResultNum);
        span.setAttribute("dim_6", size == setImgOrigin);
        span.setAttribute("dim_7", size == finalNum);
        span.setAttribute("dim_8", shouldSetNum == finalNum);
        span.setAttribute("dim_9", exception);
        // The status is set to ok even when the exception flag is true; the flag is only recorded
        // as an attribute.
        span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        span.end();
    }
}
