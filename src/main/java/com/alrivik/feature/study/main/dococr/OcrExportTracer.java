package com.alrivik.feature.study.main.dococr;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.k_2;

import app.trace3.TraceSpanFactory;

/**
 * Reports one export trace span; the dim flags record whether each count matches the picture
 * total.
 */
public class OcrExportTracer {
    public static void reportExport(String sessionId, int size, int shouldSetNum, int setResultNum, int setImgOrigin, int finalNum, boolean exception) {

        k_2 span = TraceSpanFactory.startSpan("call_js_share", sessionId, "ocr_export");
        // Tracing may be unavailable, in which case nothing is reported.
        if (span == null) {
            return;
        }
        span.h("pic_count", size);
        span.h("valid_count", shouldSetNum);
        span.h("expect_count", finalNum);
        span.h("origin_url_count", setResultNum);
        span.h("detail_url_count", setImgOrigin);
        span.h("disk_exception", exception);
        span.h("dim_3", size == shouldSetNum);
        span.h("dim_4", size);
        span.h("dim_5", size == setResultNum);
        span.h("dim_6", size == setImgOrigin);
        span.h("dim_7", size == finalNum);
        span.h("dim_8", shouldSetNum == finalNum);
        span.h("dim_9", exception);
        span.k(SpanStatus.SpanStatusCode.ok, "");
        span.b();
    }
}
