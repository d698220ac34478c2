/*
 * Forwards a String obj from a Message whose what is 1 to native code. Every other input, and any
 * exception, is silently ignored.
 */
package org.chromium.base.wpkbridge;

import android.os.Message;
import android.util.Pair;
import android.webkit.ValueCallback;

public final class ConfigChangedCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object message) {
        Pair pair = (Pair) message;
        try {
            Message token = (Message) pair.first;
            Object obj = token.obj;
            if (token.what == 1 && (obj instanceof String)) {
                WPKStatsUtil.nativeOnConfigChanged((String) obj);
            }
        } catch (Exception e) {
        }
    }
}
