/*
 * Adapter that casts each received value to String and re-posts its delivery to the wrapped
 * callback through ThreadManager queue 2. saveAndCallback wraps its caller's callback with it.
 */
package clouddrive.identity;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class MemberIdentityCallback implements ValueCallback {
    public final ValueCallback callback;

    public MemberIdentityCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String value = (String) obj;
        ValueCallback callback = this.callback;
        ThreadManager.post(2, () -> callback.onReceiveValue(value));
    }
}
