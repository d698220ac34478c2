package app.subtitle2;

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData;

/**
 * Told the outcome of an AI subtitle check (SubtitleCheckNotifier delivers it); the data may be null.
 */
public interface AICheckCallback {
    void onChecked(SubtitleAICheckData data);
}
