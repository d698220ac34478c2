package preview;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.seekpreview.cloud.CloudSeekPreviewInfo;

/**
 * Seek-preview support of a playback and the frame-extraction settings of the local preview
 * (LocalSeekPreviewInfo). Times are in ms.
 */
public final class PreviewSupport {
    /** One preview frame every 2 s of video. */
    private static final int FRAME_INTERVAL_MS = 2000;
    /** A rescan for frames to extract runs at most once a second. */
    private static final int SCAN_INTERVAL_MS = 1000;
    /** Frames extracted per pass. */
    private static final int MAX_PENDING_COUNT = 20;
    /** A missing frame may be served by the next extracted one within this range (5 frames). */
    private static final int EXTRACT_RANGE_MS = 5 * FRAME_INTERVAL_MS;
    /** Extracted frames needed before the preview counts as ready. */
    private static final int MIN_READY_COUNT = 10;

    private PreviewSupport() {
    }

    /** True when the playback has a seek-preview source. */
    public static boolean isSupported(PlayerCallBackData data) {
        return data != null && data.getPreviewCallback() != null;
    }

    /** True when the playback's preview frames come from the cloud sprites. */
    public static boolean isCloudSeekFrameEnabled(PlayerCallBackData data) {
        return data != null && data.getPreviewCallback() instanceof CloudSeekPreviewInfo;
    }

    public static int getFrameInterval() {
        return FRAME_INTERVAL_MS;
    }

    public static int getScanInterval() {
        return SCAN_INTERVAL_MS;
    }

    public static int getMaxPendingCount() {
        return MAX_PENDING_COUNT;
    }

    public static int getExtractRange() {
        return EXTRACT_RANGE_MS;
    }

    public static int getMinReadyCount() {
        return MIN_READY_COUNT;
    }
}
