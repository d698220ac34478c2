/*
 * Turns a result Bundle into a Boolean by reading its "succeed" flag, where a missing key counts
 * as false, and passes that Boolean to the wrapped callback.
 */
package app.bradavan.save;

import android.os.Bundle;
import android.webkit.ValueCallback;

public final class BundleCallback implements ValueCallback {
    public final ValueCallback callback;

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object resultBundle) {
        Boolean valueOf = Boolean.valueOf(((Bundle) resultBundle).getBoolean("succeed", false));
        this.callback.onReceiveValue(valueOf);
    }

    public BundleCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }
}
