/*
 * Adapts a CameraSVIPHelper.SvipResult into a Boolean for the wrapped callback: TRUE when
 * isSuccess holds, FALSE otherwise.
 */
package edit;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;

public final class SvipCallback implements ValueCallback {
    public final ValueCallback callback;

    public SvipCallback(ValueCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Any other object type makes the cast throw ClassCastException before the wrapped
        // callback runs.
        if (((CameraSVIPHelper.SvipResult) obj).isSuccess()) {
            this.callback.onReceiveValue(Boolean.TRUE);
        } else {
            this.callback.onReceiveValue(Boolean.FALSE);
        }
    }
}
