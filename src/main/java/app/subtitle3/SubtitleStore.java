/*
 * Storage contract for subtitle settings and for long values keyed by string, tagged as a
 * CloudDriveTag. getSubtitleSetting may return null, and null may be passed to setSubtitleSetting.
 */
package app.subtitle3;

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveTag;
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SubtitleStore extends CloudDriveTag {
    long getLong(@NotNull String key);

    void saveLong(@NotNull String key, long value);

    @Nullable
    SubtitleSettingInfo getSubtitleSetting();

    void setSubtitleSetting(@Nullable SubtitleSettingInfo setting);

    void remove(@NotNull String key);
}
