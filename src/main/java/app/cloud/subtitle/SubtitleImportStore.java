/*
 * Declares storage for subtitle data: import records and caches keyed by video id, per-user import
 * history, and history records stored under a nullable key. It also extends CloudDriveTag. The
 * nullable getters let implementations report entries they do not hold.
 */
package app.cloud.subtitle;

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveTag;
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryListData;
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData;
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleHistoryRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SubtitleImportStore extends CloudDriveTag {
    void recordSubtitleSource(@NotNull String videoId, @NotNull String source);

    @Nullable
    UserImportSubtitleHistoryListData getImportHistory(@NotNull String userId);

    /**
     * subtitleId may be null, while videoId and subtitlePath are required.
     */
    void setImportedSubtitle(@NotNull String videoId, @Nullable String subtitleId, @NotNull String subtitlePath);

    @Nullable
    String getSubtitleCache(@NotNull String videoId);

    void putImportSubtitle(@NotNull String videoId, @NotNull VideoImportSubtitleData videoImportSubtitleData);

    void putHistoryRecord(@Nullable String key, @NotNull SubtitleHistoryRecord subtitleHistoryRecord);

    @Nullable
    SubtitleHistoryRecord getHistoryRecord(@Nullable String key);

    void removeHistoryRecord(@Nullable String key);
}
