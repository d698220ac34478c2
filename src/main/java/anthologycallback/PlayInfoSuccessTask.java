package anthologycallback;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

/**
 * Tells the callback the server answered; the answer counts as a success only when its code is 0.
 */
public final class PlayInfoSuccessTask implements Runnable {
    private final PlayInfoCallback callback;
    private final VideoAnthologyInfo info;
    private final int code;

    public PlayInfoSuccessTask(PlayInfoCallback callback, VideoAnthologyInfo info, int code) {
        this.callback = callback;
        this.info = info;
        this.code = code;
    }

    @Override
    public void run() {
        callback.onPlayInfo(info, code == 0, code);
    }
}
