/*
 * Collects a flow through distinctUntilChanged, so a value equal to the one just before it is not
 * delivered again: the values 1, 1, 2, 1 reach the collector as 1, 2, 1. The Continuation
 * parameter lets Java code call it in the suspend-function convention.
 */
package com.bririlin.kmp.base.kmp_base;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlinx.coroutines.flow.FlowKt;

public final class FlowUtilsKt {
  // returns COROUTINE_SUSPENDED while the collection is suspended, otherwise Unit
  @Nullable
  public static final <T> Object collectFlow(@NotNull final Flow<? extends T> flow, @NotNull final FlowCollector<? super T> collector, @NotNull Continuation<? super kotlin.Unit> continuation) {
        Object result = FlowKt.distinctUntilChanged(flow).collect(collector, continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
          return result; 
        } else {
          return Unit.INSTANCE;
        }
  }
}
