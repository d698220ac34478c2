/*
 * Casts the value passed to onReceiveValue to AbsWindow and stores it in slot 0 of an array it
 * shares with the caller, which reads the slot afterwards.
 */
package app.download.hooks;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WindowReceiver implements ValueCallback {
    public final AbsWindow[] windows;

    public WindowReceiver(AbsWindow[] windows) {
        this.windows = windows;
    }

    @Override
    public final void onReceiveValue(Object t) {
        final AbsWindow topWindow = (AbsWindow) t;
        windows[0] = topWindow;
    }
}
