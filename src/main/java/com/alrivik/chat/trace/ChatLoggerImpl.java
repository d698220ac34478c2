package com.alrivik.chat.trace;

import org.jetbrains.annotations.NotNull;

/**
 * A chat window's logger: every line goes through {@link ChatTraceLogger} under the window's session id,
 * so one window's lines land in their own trace span.
 */
public final class ChatLoggerImpl implements ChatLogger {
    private final String traceId;

    public ChatLoggerImpl(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public void debug(@NotNull String tag, @NotNull String message) {
        ChatTraceLogger.INSTANCE.debugWithId(traceId, tag, message);
    }

    @Override
    public void info(@NotNull String tag, @NotNull String message) {
        ChatTraceLogger.INSTANCE.infoWithId(traceId, tag, message);
    }

    @Override
    public void error(@NotNull String tag, @NotNull String message) {
        ChatTraceLogger.INSTANCE.errorWithId(traceId, tag, message);
    }
}
