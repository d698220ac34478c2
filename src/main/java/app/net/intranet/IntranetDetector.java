/*
 * Answers whether the device is on an intranet. A positive engine result is cached in a shared
 * flag so later checks return true immediately, and test or unofficial builds skip detection and
 * always report true.
 */
package app.net.intranet;

import androidx.annotation.Nullable;

import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.alrivik.config.ReleaseConfig;

import javax.net.ssl.HttpsURLConnection;

public class IntranetDetector {
    /**
     * Written by applyResult and read by checkIntranet, possibly on different threads, hence
     * volatile; a false result leaves it false, so the next check queries the engine again.
     */
    private static volatile boolean intranetDetected;

    public static void applyResult(ResultCallback resultCallback, boolean detected) {
        intranetDetected = detected;
        resultCallback.onResult(detected, null);
    }

    public interface ResultCallback {
        void onResult(boolean detected, @Nullable HttpsURLConnection connection);
    }

    public static void checkIntranet(final ResultCallback resultCallback) {
        // Test and unofficial builds are always treated as being on the intranet
        if (!ReleaseConfig.isTestOrUnofficialRelease()) {
            if (intranetDetected) {
                resultCallback.onResult(true, null);
                return;
            }
            UnetEngineFactory.getInstance().callAfterInit(new IntranetDetectionInitCallback(resultCallback));
            return;
        }
        resultCallback.onResult(true, null);
    }
}
