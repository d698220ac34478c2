/*
 * Coroutine-style contract for a resource store: storing a URL with a download callback, reading
 * overall status as a boolean and string pair, checking whether a resource id is present, and
 * removing one. Each method delivers its result through its continuation.
 */
package com.bririlin.kmp.base.resource;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 资源仓库接口。
 */
public interface ResourceRepository {
    @Nullable
    Object store(@NotNull String url, @NotNull ResourceDownloadCallback callback, @NotNull Continuation<? super Unit> $completion);

    @Nullable
    Object getStatus(@NotNull Continuation<? super Pair<Boolean, String>> $completion);

    @Nullable
    Object contains(@NotNull String resourceId, @NotNull Continuation<? super Boolean> $completion);

    @Nullable
    Object remove(@NotNull String resourceId, @NotNull Continuation<? super Unit> $completion);
}
