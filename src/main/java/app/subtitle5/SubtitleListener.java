/*
 * Declares seven subtitle callbacks. Only onSubtitleListChanged takes a nullable argument, and
 * every other object parameter is annotated non-null.
 */
package app.subtitle5;

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo;
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo;
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Callback interface for subtitle events. */
public interface SubtitleListener {
    /**
     * By the annotations, the list must be non-null while the separate SubtitleInfo may be null.
     */
    void onSubtitleListChanged(@NotNull List<SubtitleInfo> list, @Nullable SubtitleInfo subtitleInfo);

    void onSubtitleSelected(@NotNull SubtitleInfo subtitleInfo);

    void onSubtitleAdded(@NotNull SubtitleInfo subtitleInfo);

    void onSettingChanged(@NotNull SubtitleSettingInfo subtitleSettingInfo);

    void onStateChanged(@NotNull SubtitleState subtitleState);

    void onShow();

    void onHide();
}
