/*
 * Completes a future with the second element of an export's (success, path) Pair. When a tracing
 * span is given, the same value is recorded as result_url and dim_1, the status is set to ok or
 * error by the success flag, and the span is ended. The value is also stored as the share params'
 * file path before the completer is set.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.efs.tracing.Span;
import com.efs.tracing.SpanStatus;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;

// 导出结果回调：写入追踪信息，保存结果并完成 future
public final class ShareResultCallback2 implements ValueCallback {

    public final Span span;
    public final AbsShareExportHandler.ShareParams shareParams;
    public final CallbackToFutureAdapter.Completer completer;

    public ShareResultCallback2(Span span, AbsShareExportHandler.ShareParams shareParams, CallbackToFutureAdapter.Completer completer) {
        this.span = span;
        this.shareParams = shareParams;
        this.completer = completer;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Pair pair = (Pair) value;
        if (span != null) {
            String result_url = (String) pair.second;
            // The cast to primitive boolean unboxes pair.first and throws if it is null.
            boolean first = (boolean) pair.first;
            span.setAttribute("result_url", result_url);
            span.setAttribute("dim_1", result_url);
            span.setStatus((first ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error), result_url);
            span.end();
        }
        shareParams.filePath = (String) pair.second;
        // The completer gets the second element whatever the flag says, so a failed export still
        // completes the future normally rather than exceptionally; only the span records the
        // error.
        completer.set((String) pair.second);
    }
}
