package anthologycallback;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

/**
 * Tells the callback the play-info request failed on the network, with its error code.
 */
public final class PlayInfoErrorTask implements Runnable {
    private final PlayInfoCallback callback;
    private final VideoAnthologyInfo info;
    private final int errorCode;

    public PlayInfoErrorTask(PlayInfoCallback callback, VideoAnthologyInfo info, int errorCode) {
        this.callback = callback;
        this.info = info;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        callback.onPlayInfo(info, false, errorCode);
    }
}
