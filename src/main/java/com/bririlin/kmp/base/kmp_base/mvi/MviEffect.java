package com.bririlin.kmp.base.kmp_base.mvi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Effect step for a store: a suspending call that receives the Store, returning
 * COROUTINE_SUSPENDED or its result per the Continuation convention.
 */
public interface MviEffect<State> extends MviBase<State> {
  @Nullable
  Object call(
    @NotNull Store<State> store,
    @NotNull Continuation<? super Unit> continuation
  );
}
