/*
 * Each getInstance call makes a new object. pushSettings hands parallel id and value arrays plus a
 * count to N.MDU0VvN6, retrying once after UnsatisfiedLinkError; a second failure propagates.
 */
package org.chromium.base.global_settings;

import com.uc.webview.J.N;

public final class NativeSettingsBridge {
    public static NativeSettingsBridge getInstance() {
        return new NativeSettingsBridge();
    }

    public final void pushSettings(int[] ids, String[] values, int length) {
        try {
            N.MDU0VvN6(ids, values, length);
        } catch (UnsatisfiedLinkError e1) {
            N.MDU0VvN6(ids, values, length);
        }
    }
}
