/*
 * Lets a synchronous window query hand back a result by writing the received window's hashCode
 * into slot 0 of the caller's array.
 */
package toolbox.sniff;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * 获取HashCode回调类
 */
public final class HashCodeCallback implements ValueCallback {
    public final int[] hashCodes;

    public HashCodeCallback(final int[] hashCodes) {
        this.hashCodes = hashCodes;
    }

    @Override
    public final void onReceiveValue(Object value) {
        AbsWindow absWindow = (AbsWindow) value;
        // A null window leaves the slot at the caller's initial value, such as 0.
        if (absWindow != null) {
            hashCodes[0] = absWindow.hashCode();
        }
    }
}
