/*
 * Runnable that starts a long-picture capture. It asks the event dispatcher for the current window
 * and hands over a WindowWebViewCallback, which snapshots the DOM element named in the share data.
 * The resulting bitmap, or null when the window has no usable web view, reaches
 * ShareHelper.onSnapshotReady together with the share data, result target and view.
 */
package app.share2;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.feature.share.data.ShareWebLongPicData;

import message.EventDispatcher;
import message.MessageIds;
import app.jssdk.ResultCallback;

/**
 * Asks for the current window and snapshots the requested DOM element of its page.
 */
public final class LongPicCaptureTask implements Runnable {
    public final ShareWebLongPicData shareData;
    public final ResultCallback target;
    public final View view;

    public LongPicCaptureTask(final ShareWebLongPicData shareLongPicData, final ResultCallback target,
        final View view) {
        this.shareData = shareLongPicData;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void run() {
        ShareWebLongPicData shareData = this.shareData;
        final String domId = shareData.domId;
        final boolean highQuality = shareData.highQuality;
        final ResultCallback target = this.target;
        final View view = this.view;
        // The bitmap may be null here; onSnapshotReady receives it as is.
        ValueCallback snapshotCallback = (ValueCallback<Bitmap>) bitmap -> ShareHelper.onSnapshotReady(shareData, target, view, bitmap);
        EventDispatcher.getInstance().dispatchMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, new WindowWebViewCallback(domId, highQuality, snapshotCallback));
    }
}
