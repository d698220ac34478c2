package anthologycallback;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

/**
 * Told on the main thread how a play-info request for an anthology item ended. On success (code 0) the item's
 * videoInfo and server cookie have been filled in.
 */
public interface PlayInfoCallback {
    /** The item has no fid, so nothing was requested. */
    int CODE_MISSING_FID = -2;
    /** The request body could not be built, so nothing was requested. */
    int CODE_EMPTY_BODY = -3;

    /**
     * @param code the server's code (0 = success, -1 = unreadable response), the network error code, or one of
     *             the CODE_ constants above
     */
    void onPlayInfo(VideoAnthologyInfo info, boolean success, int code);
}
