/*
 * Runnable that reports a failed result, with success false and index -1; its run does exactly
 * what NotifyEmptyTask's does.
 */
package app.video5;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class NotifyFailureTask implements Runnable {

    public final AnthologyInfoListener listener;
    public final VideoAnthologyInfo info;

    public NotifyFailureTask(final AnthologyInfoListener listener, final VideoAnthologyInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {
        listener.onInfoResult(false, info, -1);
    }

}
