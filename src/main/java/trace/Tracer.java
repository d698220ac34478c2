/*
 * Defines a tracing sink whose subclasses implement seven primitive operations for tasks, child
 * spans and trace names; convenience entry points are layered on top. Static bridges and short
 * overloads fill an omitted trailing value with an empty string. Alias methods such as startTrace,
 * startSpan and endRootSpan forward to those primitives. The shared state is a map of pending
 * dimensions: addTraceData fills it and the cost-taking endSpan drains it, so dimensions must be
 * added before their span is closed.
 */
package trace;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Tracer {
    // Default-argument bridges: a set bit in mask means the trailing value was omitted and "" is used.
    public static void addChildSpanDefault(Tracer tracer, String spanId, String name, Map attrs, String value, int mask, Object handler) {
        // A non-null handler stands for a call routed through a super call; the bridge rejects it
        // with an exception before tracing anything.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addChildSpan");
        }
        // Bit 8 marks the fourth parameter as omitted: mask 8 or 9 passes "", while mask 7 passes
        // value unchanged.
        tracer.addChildSpan(spanId, name, attrs, (mask & 8) != 0 ? "" : value);
    }

    public static void endChildSpanDefault(Tracer tracer, String spanId, int key, Map attrs, String value, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: endChildSpan");
        }
        tracer.endChildSpan(spanId, key, attrs, (mask & 8) != 0 ? "" : value);
    }

    public static void endTaskDefault(Tracer tracer, int type, Map attrs, String value, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: endTask");
        }
        // Here bit 4 marks the value, the third parameter, as omitted.
        tracer.endTask(type, attrs, (mask & 4) != 0 ? "" : value);
    }

    public static void initTraceNameDefault(Tracer tracer, String spanId, String name, String value, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: initTraceName");
        }
        tracer.initTraceName(spanId, name, (mask & 4) != 0 ? "" : value);
    }

    public static void startTaskDefault(Tracer tracer, String spanId, String value, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startTask");
        }
        // Here bit 2 marks the value, the second parameter, as omitted.
        tracer.startTask(spanId, (mask & 2) != 0 ? "" : value);
    }

    /**
     * Unlike the other primitives, its value comes third and its attrs last; no method in this
     * class calls it.
     */
    public abstract void startChildSpan(@NotNull String spanId, @NotNull String name, @NotNull String value, @Nullable Map<String, String> attrs);

    public abstract void endChildSpan(@NotNull String spanId, int key, @Nullable Map<String, String> attrs, @Nullable String value);

    public abstract void endTask(int type, @Nullable Map<String, String> attrs, @Nullable String value);

    public abstract void recordSpan(@NotNull String spanId, @NotNull String name, int key, @Nullable Map<String, String> attrs);

    public abstract void addChildSpan(@NotNull String spanId, @NotNull String name, @Nullable Map<String, String> attrs, @Nullable String value);

    public abstract void startTask(@NotNull String spanId, @Nullable String value);

    public abstract void initTraceName(@NotNull String spanId, @NotNull String name, @Nullable String value);

    // Short forms for callers that leave the trailing value out; it defaults to "" as in the bridges above.
    public void endChildSpan(@NotNull String spanId, int key, @Nullable Map<String, String> attrs) {
        endChildSpan(spanId, key, attrs, "");
    }

    public void endTask(int type, @Nullable Map<String, String> attrs) {
        endTask(type, attrs, "");
    }

    public void addChildSpan(@NotNull String spanId, @NotNull String name, @Nullable Map<String, String> attrs) {
        addChildSpan(spanId, name, attrs, "");
    }

    public void startTask(@NotNull String spanId) {
        startTask(spanId, "");
    }

    public void initTraceName(@NotNull String spanId, @NotNull String name) {
        initTraceName(spanId, name, "");
    }

    // The names other callers use for the same steps: a trace is named, its root span is the task,
    // child spans hang under a parent found by name.
    public void startTrace(@NotNull String traceName, @NotNull String traceId) {
        // The trace id goes into initTraceName's name slot, and the value becomes "".
        initTraceName(traceName, traceId);
    }

    public void startRootSpan(@NotNull String spanName) {
        // startRootSpan, startSpan and startRoot all end in startTask, so nothing here separates a
        // root span from any other span.
        startTask(spanName);
    }

    public void startSpan(@NotNull String spanName) {
        startTask(spanName);
    }

    public void startSpan(@NotNull String spanName, @Nullable String value) {
        startTask(spanName, value);
    }

    public void startChildSpan(@NotNull String spanName, @NotNull String parentSpan, @Nullable Map<String, String> attrs) {
        // The parent name fills addChildSpan's name slot, and the value is "".
        addChildSpan(spanName, parentSpan, attrs);
    }

    public void endSpan(@NotNull String spanName, int err, @Nullable Map<String, String> attrs) {
        // err is passed through as endChildSpan's key.
        endChildSpan(spanName, err, attrs);
    }

    public void endTrace(int err, @Nullable Map<String, String> attrs) {
        // endTrace, finishTrace and endRootSpan are interchangeable: each ends the task with err
        // as its type and an empty value.
        endTask(err, attrs);
    }

    public void finishTrace(int err, @Nullable Map<String, String> attrs) {
        endTask(err, attrs);
    }

    public void endRootSpan(int err, @Nullable Map<String, String> attrs) {
        endTask(err, attrs);
    }

    public void startRoot(@NotNull String spanName) {
        startTask(spanName);
    }

    // Dimensions added with addTraceData; they go on the next span that endSpan closes.
    @NotNull
    private final Map<String, String> pendingTraceData = new java.util.LinkedHashMap<>();

    /**
     * A null map is ignored; a key added twice keeps its latest value, and insertion order carries
     * into the next endSpan.
     */
    public void addTraceData(@Nullable Map<String, String> data) {
        if (data != null) {
            synchronized (pendingTraceData) {
                pendingTraceData.putAll(data);
            }
        }
    }

    /**
     * Ends a span with the dimensions added so far and its elapsed time (ms) as "cost"; the
     * dimensions are used up.
     */
    public void endSpan(@NotNull String spanName, long cost, @Nullable String value) {
        Map<String, String> attrs;
        synchronized (pendingTraceData) {
            // Copying and clearing happen inside one lock, so dimensions added by another thread
            // afterwards go to the following span instead of being lost.
            attrs = new java.util.LinkedHashMap<>(pendingTraceData);
            pendingTraceData.clear();
        }
        // cost overwrites any pending "cost" dimension; for example, cost 120 adds cost=120. The
        // span always ends with key 0.
        attrs.put("cost", String.valueOf(cost));
        endChildSpan(spanName, 0, attrs, value);
    }

    /** Records a failed one-off span named errorName carrying the message and the dimensions. */
    public void reportError(@NotNull String errorName, @Nullable String message, @Nullable Map<String, String> attrs) {
        // Copies the caller's map, so adding error_msg never changes it.
        Map<String, String> data = attrs != null ? new java.util.LinkedHashMap<>(attrs) : new java.util.LinkedHashMap<>();
        data.put("error_msg", message != null ? message : "");
        // The error name serves as both span id and name, and the same map goes to the start and
        // to the end; the end uses key 1.
        addChildSpan(errorName, errorName, data);
        endChildSpan(errorName, 1, data);
    }

    // The span this tracer reports under, set by callers before they report (tracer.spanName = ...).
    @Nullable
    private String spanName;

    @Nullable
    public String getSpanName() {
        return spanName;
    }

    public void setSpanName(@Nullable String spanName) {
        this.spanName = spanName;
    }
}
