/*
 * Receives tracing spans, either one at a time or as a batch list.
 */
package app.tracing;

import com.efs.tracing.Span;

import java.util.List;

public interface TraceSpanListener {
    void onSpan(Span span);

    void onSpanBatch(List<Span> spans);
}
