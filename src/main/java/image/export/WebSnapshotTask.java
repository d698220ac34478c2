/*
 * Observable source for a web page snapshot. On each subscription it wraps the emitter in a
 * BitmapResultForwarder, packs that forwarder with the URL and timeout into a ShotRequest, and
 * dispatches it as MSG_WEB_SNAPSHOT. The emission and completion happen later, when that callback
 * receives its result.
 */
package image.export;

import com.alrivik.feature.deliprint.WebSnapShotController;

import message.MessageIds;
import message.EventDispatcher;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class WebSnapshotTask implements ObservableOnSubscribe {
    public final String pageUrl;
    public final int timeout;

    public WebSnapshotTask(String url, int timeoutMs) {
        this.pageUrl = url;
        this.timeout = timeoutMs;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        BitmapResultForwarder bitmapResultForwarder = new BitmapResultForwarder(emitter);
        String pageUrl = this.pageUrl;
        WebSnapShotController.ShotRequest snapshotRequest =
                new WebSnapShotController.ShotRequest(pageUrl, timeout, bitmapResultForwarder);
        // Both int arguments are 0; the request object carries all the data.
        EventDispatcher.getInstance().dispatch(MessageIds.MSG_WEB_SNAPSHOT, 0, 0, snapshotRequest);
    }
}
