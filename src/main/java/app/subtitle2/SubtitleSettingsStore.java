package app.subtitle2;

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveTag;
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Subtitle style settings of the cloud player, registered with CloudServiceLocator: opacity,
 * scale, font size and color apply to every video; the time offset and a reset are per video fid.
 */
public interface SubtitleSettingsStore extends CloudDriveTag {

    @NotNull
    SubtitleSettingInfo getSubtitleSettings(@NotNull String fid);

    void removeSubtitleSettings(@NotNull String fid);

    void setSubtitleOpacity(float opacity);

    void setSubtitleTimeOffset(@NotNull String fid, long timeOffset);

    void setSubtitleScale(float scale);

    void setSubtitleFontSize(int fontSize);

    void setSubtitleColor(@NotNull String color);

    /** Same as {@link #setSubtitleColor}. */
    default void setColor(@NotNull String color) {
        setSubtitleColor(color);
    }

    /** Same as {@link #setSubtitleFontSize}. */
    default void setFontSize(int fontSize) {
        setSubtitleFontSize(fontSize);
    }
}
