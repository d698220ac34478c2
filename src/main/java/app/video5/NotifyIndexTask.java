/*
 * Runnable that reports the info with success always false but with the index given at
 * construction, unlike the tasks that send -1.
 */
package app.video5;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class NotifyIndexTask implements Runnable {

    public final AnthologyInfoListener listener;
    public final VideoAnthologyInfo info;
    public final int index;

    public NotifyIndexTask(final AnthologyInfoListener listener, final VideoAnthologyInfo info, final int index) {
        this.listener = listener;
        this.info = info;
        this.index = index;
    }

    @Override
    public final void run() {
        listener.onInfoResult(false, info, index);
    }
}
