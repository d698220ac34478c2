package com.bririlin.kmp.kmp_clouddrive.api;

import java.util.Map;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches a play list from the given params, wrapped in Result.
 */
public interface CloudDriveApi {
	/**
	 * 按参数请求并返回结果。
	 */
	@Nullable
	default Object fetch(@NotNull Map<String, String> params, @NotNull Continuation<? super Result<LocalPlayList>> $completion) {
		return requestLocalPlayList(params, $completion);
	}

	/**
	 * The service's own name for {@link #fetch} (the app's implementation overrides this one).
	 */
	@Nullable
	Object requestLocalPlayList(@NotNull Map<String, String> params, @NotNull Continuation<? super Result<LocalPlayList>> $completion);
}
