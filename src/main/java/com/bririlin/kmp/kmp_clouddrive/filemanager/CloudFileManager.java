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

	// The proxy's names (FileQueryProxy forwards these) and the service's names (the app's
	// implementation overrides those) are the same five calls; each default hands over to the
	// other name, so an implementation overrides one of the two sets.

	/**
	 * Resolves a download URL for fileId; a null quality leaves the choice to the implementation.
	 */
	default Object resolveDownloadUrl(@NotNull String fileId, @Nullable String quality, @NotNull Continuation<? super String> $completion) {
		return getLocalPathWithFid(fileId, quality, $completion);
	}

	default Object getPlayModels(@NotNull String videoId, @NotNull Continuation<? super Map<String, DownloadPlayModel>> $completion) {
		return getDownloadingResolutionWithFid(videoId, $completion);
	}

	/**
	 * Lists file entries as maps; cursor, limit and sortBy may be null, and limit is a string.
	 */
	default Object queryFiles(@NotNull String[] statuses, @NotNull String path, @NotNull String[] keys, @Nullable String cursor, @Nullable String limit, @Nullable String sortBy, @NotNull Continuation<? super List<? extends Map<String, ?>>> $completion) {
		return query(statuses, path, keys, cursor, limit, sortBy, $completion);
	}

	default Object getFileInfo(@NotNull String fileId, @NotNull Continuation<? super Map<String, ?>> $completion) {
		return getLocalVideoInfo(fileId, $completion);
	}

	default Object getResolutionModels(@NotNull String videoId, @NotNull Continuation<? super Map<String, DownloadResolutionModel>> $completion) {
		return getDownloadResolutionWithFid(videoId, $completion);
	}

	/** Same as {@link #resolveDownloadUrl}: a readable local copy of the file, "" when none. */
	default Object getLocalPathWithFid(@NotNull String fid, @Nullable String resolution, @NotNull Continuation<? super String> $completion) {
		return resolveDownloadUrl(fid, resolution, $completion);
	}

	/** Same as {@link #getPlayModels}. */
	default Object getDownloadingResolutionWithFid(@NotNull String fid, @NotNull Continuation<? super Map<String, DownloadPlayModel>> $completion) {
		return getPlayModels(fid, $completion);
	}

	/** Same as {@link #queryFiles}. */
	default Object query(@NotNull String[] columns, @NotNull String selection, @NotNull String[] selectionArgs, @Nullable String groupBy, @Nullable String having, @Nullable String orderBy, @NotNull Continuation<? super List<? extends Map<String, ?>>> $completion) {
		return queryFiles(columns, selection, selectionArgs, groupBy, having, orderBy, $completion);
	}

	/** Same as {@link #getFileInfo}. */
	default Object getLocalVideoInfo(@NotNull String path, @NotNull Continuation<? super Map<String, ?>> $completion) {
		return getFileInfo(path, $completion);
	}

	/** Same as {@link #getResolutionModels}. */
	default Object getDownloadResolutionWithFid(@NotNull String fid, @NotNull Continuation<? super Map<String, DownloadResolutionModel>> $completion) {
		return getResolutionModels(fid, $completion);
	}
}
