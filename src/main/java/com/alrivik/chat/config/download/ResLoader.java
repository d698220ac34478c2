/*
 * Suspend-style loader: fetch resolves a ResInfo to a LoadResult, either through the continuation
 * or returned directly.
 */
package com.alrivik.chat.config.download;

import com.alrivik.chat.config.ResInfo;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResLoader {

    @Nullable
    Object fetch(@NotNull ResInfo resInfo, @NotNull Continuation<? super LoadResult> continuation);
}
