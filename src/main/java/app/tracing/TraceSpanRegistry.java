/*
 * Receives span start, finish and failure events and accepts listeners for spans.
 */
package app.tracing;

import com.efs.tracing.Span;

public interface TraceSpanRegistry {
    void onSpanStart(Span span);

    void addListener(TraceSpanListener listener);

    void onSpanFinish(Span span);

    void onSpanFail(Span span);
}
