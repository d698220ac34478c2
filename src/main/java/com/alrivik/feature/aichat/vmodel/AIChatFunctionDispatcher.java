package com.alrivik.feature.aichat.vmodel;

import com.alrivik.chat.function.AIChatFunctionHandlerManager;
import com.alrivik.chat.function.FunctionItem;
import com.alrivik.chat.function.FunctionQuery;
import com.alrivik.chat.function.FunctionSource;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Routes function calls to the handler manager, which is built only on the first dispatch through
 * the lazy factory.
 */
public final class AIChatFunctionDispatcher {
    @NotNull
    private final Lazy manager$delegate = LazyKt.lazy(new AIChatFunctionManagerFactory());


    @Nullable
    public final Object dispatch(@NotNull FunctionSource source, @NotNull FunctionItem item, @NotNull Continuation<? super FunctionQuery> continuation) {
        // This is a suspend-style call, so the result is either a FunctionQuery or the coroutine
        // suspension marker.
        return ((AIChatFunctionHandlerManager) manager$delegate.getValue()).handle(source, item, continuation);
    }
}
