package app.delegate2;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TraceFactory {
    @NotNull
    SpanBuilder startTrace(@NotNull String scopeName, @NotNull String bizTag,
                                 @NotNull String eventName, double timestamp);

    @Nullable
    Span findSpan(@NotNull String spanKey, @NotNull String scopeName, @NotNull String bizTag,
                                  double timestamp);

    /** A started span of a new trace: the builder from {@link #startTrace} (scope first), started at once. */
    @Nullable
    default Span createSpan(@NotNull String bizTag, @NotNull String scopeName, @NotNull String eventName,
                            double timestamp) {
        return startTrace(scopeName, bizTag, eventName, timestamp).startSpan();
    }
}
