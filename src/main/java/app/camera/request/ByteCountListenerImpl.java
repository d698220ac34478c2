/*
 * Wraps a ValueCallback that CountingInputStream calls with progress pairs of bytes read so far
 * and total bytes.
 */
package app.camera.request;

import android.webkit.ValueCallback;

public final class ByteCountListenerImpl implements CountingInputStream.ByteCountListener {
    public final ValueCallback callback;

    public ByteCountListenerImpl(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }
}
