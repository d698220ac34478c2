/*
 * Contract for a cloud-drive request that takes string parameters and suspends until it yields a
 * Result wrapping a LocalPlayList.
 */
package com.bririlin.kmp.kmp_clouddrive.api;

import java.util.Map;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CloudDriveApi {
	/**
	 * 按参数请求并返回结果。
	 */
	@Nullable
	Object fetch(@NotNull Map<String, String> params, @NotNull Continuation<? super Result<LocalPlayList>> $completion);
}
