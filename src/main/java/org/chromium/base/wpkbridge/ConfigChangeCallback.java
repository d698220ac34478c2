/*
 * Takes a Pair whose first element is a Message. When that message's what is 1 and its obj is a
 * String, the string is handed to native code as the new configuration.
 */
package org.chromium.base.wpkbridge;

import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.webkit.ValueCallback;

public final class ConfigChangeCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        Pair pair = (Pair) value;
        try {
            Message message = (Message) pair.first;
            Object object = message.obj;
            if (message.what == 1 && (object instanceof String)) {
                String config = (String) object;
                Class reporterClass = EfsWrapper.efsReporterClass;
                WPKStatsUtil.nativeOnConfigChanged(config);
            }
        } catch (Exception e) {
            Class reporterClass = EfsWrapper.efsReporterClass;
            // Any failure is logged under the EfsWrapper tag and then swallowed, including a value
            // that is not a Pair of Messages.
            Log.e("EfsWrapper", e.getMessage());
        }
    }
}
