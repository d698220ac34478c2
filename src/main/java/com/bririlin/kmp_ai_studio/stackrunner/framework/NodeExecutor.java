/*
 * Java form of a suspend function: execute takes an image context and a T value and yields an
 * ImageResult.
 */
package com.bririlin.kmp_ai_studio.stackrunner.framework;

import app.imageprocess.ImageContext;
import app.imageprocess.ImageResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NodeExecutor<T> {
    @Nullable
    Object execute(@NotNull ImageContext imageContext, T t, @NotNull Continuation<? super ImageResult> continuation);
}
