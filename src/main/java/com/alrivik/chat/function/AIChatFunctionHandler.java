/*
 * Suspend-style handler that turns a FunctionItem, together with its context and source, into a
 * FunctionQuery, delivered through the continuation or returned directly.
 */
package com.alrivik.chat.function;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AIChatFunctionHandler {

    @Nullable
    Object handle(@NotNull FunctionContext functionContext, @NotNull FunctionSource functionSource, @NotNull FunctionItem functionItem, @NotNull Continuation<? super FunctionQuery> continuation);
}
