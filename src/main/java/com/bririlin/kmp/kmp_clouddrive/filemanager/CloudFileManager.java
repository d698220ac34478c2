/*
 * Coroutine-style contract for cloud-drive file operations: resolving a download URL for a file at
 * an optional quality, fetching play and resolution models keyed by string for a video, listing
 * files, and reading one file's info as a loose map.
 */
package com.bririlin.kmp.kmp_clouddrive.filemanager;

import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadPlayModel;
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadResolutionModel;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 云盘文件管理接口。
 */
public interface CloudFileManager {

	Object resolveDownloadUrl(@NotNull String fileId, @Nullable String quality, @NotNull Continuation<? super String> $completion);

	Object getPlayModels(@NotNull String videoId, @NotNull Continuation<? super Map<String, DownloadPlayModel>> $completion);

	/**
	 * Cursor, limit and sortBy are nullable strings, statuses and keys are non-null arrays, and
	 * each result row is a map.
	 */
	Object queryFiles(@NotNull String[] statuses, @NotNull String path, @NotNull String[] keys, @Nullable String cursor, @Nullable String limit, @Nullable String sortBy, @NotNull Continuation<? super List<? extends Map<String, ?>>> $completion);

	Object getFileInfo(@NotNull String fileId, @NotNull Continuation<? super Map<String, ?>> $completion);

	Object getResolutionModels(@NotNull String videoId, @NotNull Continuation<? super Map<String, DownloadResolutionModel>> $completion);
}
