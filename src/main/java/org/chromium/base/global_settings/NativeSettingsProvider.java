/*
 * Implements the provider interface by forwarding reads, writes and access checks to methods on N.
 * Each call is retried once if the first throws UnsatisfiedLinkError. Only set adds Java
 * behaviour: when N reports true, set posts the same change message the Java provider posts and
 * returns true.
 */
package org.chromium.base.global_settings;

import com.uc.webview.J.N;

import java.util.Map;

public final class NativeSettingsProvider implements SettingsProvider {
    @Override
    public final String get(int keyIndex) {
        try {
            return N.MKijMjHr(keyIndex);
        } catch (UnsatisfiedLinkError e1) {
            return N.MKijMjHr(keyIndex);
        }
    }
    @Override
    public final Map getModified() {
        // 不应在 native 实现中调用
        assert false : "should not call in NativeImpl implement";
        // Reached only when assertions are disabled; null matches what the Java provider returns
        // when nothing has changed.
        return null;
    }
    @Override
    public final boolean isAccessible(int keyIndex, String value) {
        try {
            return N.M4kDxC8m(keyIndex, value);
        } catch (UnsatisfiedLinkError e1) {
            return N.M4kDxC8m(keyIndex, value);
        }
    }
    @Override
    public final boolean set(int keyIndex, String value) {
        boolean isSame = false;
        try {
            isSame = !N.MWpCGaFO(keyIndex, value);
        } catch (UnsatisfiedLinkError e1) {
            isSame = !N.MWpCGaFO(keyIndex, value);
        }
        if (!isSame) {
            SettingsNotifier.INSTANCE.handler.obtainMessage(0, keyIndex, 0, value).sendToTarget();
        }
        return !isSame;
    }
}
