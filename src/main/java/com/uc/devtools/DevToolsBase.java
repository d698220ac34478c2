/*
 * Seals the DevTools entry points: adding an info source always throws NullPointerException, and
 * invoke always returns null.
 */
package com.uc.devtools;

import com.uc.webview.export.devtools.DevTools;
import com.uc.webview.export.devtools.InfoSource;

public abstract class DevToolsBase extends DevTools {

    @Override
    public final void add(InfoSource source) {
        throw new NullPointerException();
    }

    @Override
    public final Object invoke(int method, Object[] arg) {
        return null;
    }
}
