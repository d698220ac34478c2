package anthologycallback;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

/**
 * Tells the callback that no play info was requested because the item had no fid.
 */
public final class PlayInfoMissingFidTask implements Runnable {
    private final PlayInfoCallback callback;
    private final VideoAnthologyInfo info;

    public PlayInfoMissingFidTask(PlayInfoCallback callback, VideoAnthologyInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.onPlayInfo(info, false, PlayInfoCallback.CODE_MISSING_FID);
    }
}
