package savetip;

import app.zenvadex.PreviewCloudSaver;
import com.alrivik.feature.video.player.PlayerCallBackData;

/**
 * Decides whether the fullscreen player shows the "save to cloud drive to watch the full video"
 * tip of a preview (trial) playback.
 */
public final class SaveTipChecker {

    private SaveTipChecker() {
    }

    /**
     * The preview must be enabled for this file's business type.
     */
    public static boolean canShowSaveTip(PlayerCallBackData data) {
        return data != null && PreviewCloudSaver.INSTANCE.isPreviewEnable(data);
    }

    /**
     * The shortest video, in seconds, the tip is worth showing for: the preview length, since a
     * shorter video plays in full anyway. 0 when the preview length is not limited.
     */
    public static int getMinDuration(PlayerCallBackData data) {
        int previewMillis = PreviewCloudSaver.INSTANCE.getVideoPreviewDuration(data);
        return previewMillis > 0 ? previewMillis / 1000 : 0;
    }
}
