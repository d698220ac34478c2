/*
 * Fetches one sniffed image at a time. While busy, new requests are rejected with false. The
 * manager's callback clears the flag and then forwards the result.
 */
package app.sniffer3;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.util.SnifferImageManager;

public class ImageSniffer implements TransformListener {

    private boolean busy = false;

    public boolean requestSniffedImage(ValueCallback<String> callback) {
        if (busy) {
            return false;
        }
        busy = true;
        SnifferImageManager.getInstance().dispatchResult(bitmap -> {
            busy = false;
            callback.onReceiveValue(bitmap);
        }, 0L);
        return true;
    }
}
