/*
 * Java-side shape of a Kotlin suspend callback: the Continuation parameter and Object return
 * follow Kotlin's suspend-function calling convention.
 */
package com.talvovex.eventbus;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AsEventListener<T> {
	@NotNull
	Object onEvent(@NotNull String event, T data, @NotNull Continuation<? super Unit> continuation);
}
