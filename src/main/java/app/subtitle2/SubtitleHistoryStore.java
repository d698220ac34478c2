package app.subtitle2;

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveTag;
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleHistoryData;
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo;
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryListData;
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-video subtitle history of the cloud player: the subtitle last chosen for a video, the
 * subtitle files downloaded or imported for it, and their local paths. Registered with
 * CloudServiceLocator; the other names below are the forms some callers use for the same calls.
 */
public interface SubtitleHistoryStore extends CloudDriveTag {

    @Nullable
    SubtitleHistoryData getSubtitleHistory(@NotNull String fid);

    /** Remembers where a downloaded subtitle file is kept. */
    void saveSubtitleFile(@NotNull String subtitleFid, @NotNull String filepath);

    @Nullable
    UserImportSubtitleHistoryListData getImportedSubtitleList(@NotNull String videoId);

    /** Records the local path of a subtitle imported for a video. */
    void saveImportedSubtitle(@NotNull String videoFid, @Nullable String fileFid, @NotNull String filepath);

    @Nullable
    String getSubtitlePath(@NotNull String subtitleFid);

    void saveImportSubtitleData(@NotNull String videoFid, @NotNull VideoImportSubtitleData subtitleData);

    void updateSubtitleState(@NotNull String fid, int fileState, int subtitleType);

    void removeSubtitleHistory(@NotNull String fid);

    void saveSubtitleInfo(@NotNull String fid, @NotNull SubtitleInfo info);

    /** Same as {@link #saveImportSubtitleData}. */
    default void saveImportedSubtitle(@NotNull String videoFid, @NotNull VideoImportSubtitleData subtitleData) {
        saveImportSubtitleData(videoFid, subtitleData);
    }

    /** Same as {@link #getImportedSubtitleList}. */
    @Nullable
    default UserImportSubtitleHistoryListData loadUserImportSubtitles(@NotNull String videoId) {
        return getImportedSubtitleList(videoId);
    }

    /** Same as {@link #getSubtitlePath}. */
    @Nullable
    default String getLocalPath(@NotNull String subtitleFid) {
        return getSubtitlePath(subtitleFid);
    }

    /** Same as {@link #saveImportedSubtitle(String, String, String)}. */
    default void saveSubtitle(@NotNull String videoFid, @Nullable String fileFid, @NotNull String filepath) {
        saveImportedSubtitle(videoFid, fileFid, filepath);
    }

    /** Same as {@link #removeSubtitleHistory}. */
    default void removeSubtitle(@NotNull String fid) {
        removeSubtitleHistory(fid);
    }
}
