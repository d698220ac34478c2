/*
 * Receives the captured web page bitmap and passes it, with the header view and source tag, to
 * LongPicSharer.showLongPicDialog as a task run through ThreadManager.execute instead of inside
 * the capture callback.
 */
package app.share2;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class LongPicBitmapCallback implements ValueCallback<Bitmap> {
    public final LongPicSharer host;
    public final View container;
    public final String source;

    public LongPicBitmapCallback(LongPicSharer host, View container, String source) {
        this.host = host;
        this.container = container;
        this.source = source;
    }

    @Override
    public final void onReceiveValue(Bitmap bitmap) {
        LongPicSharer sharer = this.host;
        ThreadManager.execute(() -> {
            LongPicSharer.showLongPicDialog(sharer, container, bitmap, source);
        });
    }
}
