/*
 * Runnable that derives success from the info itself: true when its videoInfo is set, passed on
 * with the stored index.
 */
package app.video5;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class NotifyResultTask implements Runnable {

    public final AnthologyInfoListener listener;
    public final VideoAnthologyInfo info;
    public final int index;

    public NotifyResultTask(final AnthologyInfoListener listener, final VideoAnthologyInfo info, final int index) {
        this.listener = listener;
        this.info = info;
        this.index = index;
    }

    @Override
    public final void run() {
        final VideoAnthologyInfo current = info;
        // For example, info with a null videoInfo and index 3 gives onInfoResult(false, info, 3);
        // a null info throws NullPointerException here.
        listener.onInfoResult(current.videoInfo != null, current, index);
    }
}
