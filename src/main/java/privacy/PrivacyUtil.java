package privacy;

import android.os.SystemClock;

import settings.SettingsManager;

/**
 * Privacy mode of the network and statistics parameters (setting {@code setting_privacy_mode}): in privacy
 * mode only the protected xs_param is sent instead of the clear cp_param values. The instance also tracks
 * how long the main activity is in the foreground between {@link #init()} and {@link #release()}.
 */
public final class PrivacyUtil {
    public static final String KEY_PRIVACY_MODE = "setting_privacy_mode";

    private static final PrivacyUtil INSTANCE = new PrivacyUtil();

    private boolean initialized;
    private boolean foreground;
    private long foregroundSince;
    private long foregroundMillis;

    public static PrivacyUtil getInstance() {
        return INSTANCE;
    }

    public static boolean isPrivacyMode() {
        return SettingsManager.getInstance().getBoolean(KEY_PRIVACY_MODE, false);
    }

    /** Privacy mode under the name the startup tasks use: location is not requested in it. */
    public static boolean isRestrictedMode() {
        return isPrivacyMode();
    }

    public static boolean shouldUseXsParam() {
        return isPrivacyMode();
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        setForeground(true);
    }

    public synchronized void setForeground(boolean isForeground) {
        if (!initialized || foreground == isForeground) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (foreground) {
            foregroundMillis += now - foregroundSince;
        } else {
            foregroundSince = now;
        }
        foreground = isForeground;
    }

    public synchronized void release() {
        setForeground(false);
        initialized = false;
    }
}
