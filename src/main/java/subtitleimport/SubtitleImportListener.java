package subtitleimport;

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData;

/**
 * Told about the subtitle import page: the subtitle file the user picked there, and the page closing.
 */
public interface SubtitleImportListener {

    void onSubtitleImported(VideoImportSubtitleData subtitleData);

    void onExit();

    /**
     * The import channel's name for {@link #onSubtitleImported}.
     */
    default void onSubtitleSelected(VideoImportSubtitleData subtitleData) {
        onSubtitleImported(subtitleData);
    }
}
