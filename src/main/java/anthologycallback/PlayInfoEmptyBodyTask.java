package anthologycallback;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

/**
 * Tells the callback that no play info was requested because the request body was empty.
 */
public final class PlayInfoEmptyBodyTask implements Runnable {
    private final PlayInfoCallback callback;
    private final VideoAnthologyInfo info;

    public PlayInfoEmptyBodyTask(PlayInfoCallback callback, VideoAnthologyInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.onPlayInfo(info, false, PlayInfoCallback.CODE_EMPTY_BODY);
    }
}
