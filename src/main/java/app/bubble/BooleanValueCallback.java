/*
 * Copies a ValueCallback's Boolean result into slot 0 of a caller-owned array.
 */
package app.bubble;

import android.webkit.ValueCallback;

public final class BooleanValueCallback implements ValueCallback {
    public final boolean[] result;

    public BooleanValueCallback(boolean[] results) {
        this.result = results;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A null or non-Boolean value throws here.
        this.result[0] = ((Boolean) value).booleanValue();
    }
}
