package app.tracing;

import com.efs.tracing.k_2;

import java.util.List;

/**
 * Receives trace spans one at a time or in batches.
 */
public interface TraceSpanListener {
    void onSpan(k_2 span);

    void onSpanBatch(List<k_2> spans);
}
