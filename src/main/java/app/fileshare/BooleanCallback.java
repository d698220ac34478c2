/*
 * Accepts a value, casts it to Boolean and does nothing further with it.
 */
package app.fileshare;

import android.webkit.ValueCallback;

public final class BooleanCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        Boolean b = (Boolean) obj;
    }
}
