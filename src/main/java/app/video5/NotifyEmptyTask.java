/*
 * Runnable that reports failure to the listener, with success false and index -1, passing the info
 * through unchanged.
 */
package app.video5;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class NotifyEmptyTask implements Runnable {

    public final AnthologyInfoListener listener;
    public final VideoAnthologyInfo info;

    public NotifyEmptyTask(final AnthologyInfoListener listener, final VideoAnthologyInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {
        listener.onInfoResult(false, info, -1);
    }
}
