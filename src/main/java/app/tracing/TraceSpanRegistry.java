package app.tracing;

import com.efs.tracing.k_2;

/**
 * Span lifecycle hooks plus registration of span listeners.
 */
public interface TraceSpanRegistry {
    void onSpanStart(k_2 span);

    void addListener(TraceSpanListener listener);

    void onSpanFinish(k_2 span);

    void onSpanFail(k_2 span);
}
