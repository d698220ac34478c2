package com.alrivik.feature.aichat.vmodel;

import com.alrivik.chat.function.AIChatFunctionHandlerManager;
import com.alrivik.chat.function.FunctionItem;
import com.alrivik.chat.function.FunctionQuery;
import com.alrivik.chat.function.FunctionSource;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Routes function calls to the handler manager, which is built only on the first dispatch through
 * the lazy factory.
 */
public final class AIChatFunctionDispatcher {
    @NotNull
    private final Lazy manager$delegate = LazyKt.lazy(new AIChatFunctionManagerFactory());

    /**
     * Sug list events of the dispatched functions; the view model relays them (sendEvent). A
     * dispatched function leaves the suggestion list, so each dispatch first posts Idle, the reset
     * openChatWindow sends too.
     */
    @NotNull
    private final MutableSharedFlow<SugListState> events = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);

    @NotNull
    public final SharedFlow<SugListState> getEvents() {
        return events;
    }

    @Nullable
    public final Object dispatch(@NotNull FunctionSource source, @NotNull FunctionItem item, @NotNull Continuation<? super FunctionQuery> continuation) {
        // This is a suspend-style call, so the result is either a FunctionQuery or the coroutine
        // suspension marker.
        events.tryEmit(SugListState.Idle.INSTANCE);
        return ((AIChatFunctionHandlerManager) manager$delegate.getValue()).handle(source, item, continuation);
    }
}
