/*
 * Declares cloud-drive data access in Kotlin suspend style. fetchData takes a Continuation that
 * receives a map, and queryCount takes one that receives an integer count. buildQuery builds a
 * query string from ids, a flag and a content type synchronously.
 */
package aistudio.service;

import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType;

import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import share.model.ImageTaskInput;
import share.model.ShareDetailInfo;

public interface CloudDriveRepository {
    @Nullable
    Object fetchData(@NotNull String id, @NotNull ShareDetailInfo info,
            @NotNull Continuation<? super Map<String, ? extends Object>> continuation);

    @Nullable
    Object queryCount(@NotNull ImageTaskInput input, @NotNull String id,
            @NotNull Continuation<? super Integer> continuation);

    @NotNull
    String buildQuery(@NotNull List<String> ids, boolean flag, @NotNull ContentType contentType);
}
