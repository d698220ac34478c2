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
}
