package app.report;

import android.content.Context;
import android.text.TextUtils;

import com.ut.mini.IUTApplication;
import com.ut.mini.core.sign.IUTRequestAuthentication;

import net.jalvovia.HttpConnectionFactory;

/**
 * Static settings shared by all uploads. Defaults apply until configure runs: 5000 ms timeouts,
 * enabled, and no context.
 */
public class UploadSettings {
    private static Context context;
    private static int connectTimeout;
    private static boolean enabled;
    private static int readTimeout;
    private static IUTApplication utApplication;
    static {
        connectTimeout = 5000;
        readTimeout = 5000;
        enabled = true;
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }


    /**
     * Null until configure has run. uploadAndPersist needs it before caching a failed upload.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Returns an empty string, not null, when no application is set. getChannel does the same.
     */
    public static String getAppVersion() {
        if (utApplication == null) {
            return "";
        }
        return utApplication.getUTAppVersion();
    }

    public static String getChannel() {
        if (utApplication == null) {
            return "";
        }
        return utApplication.getUTChannel();
    }

    public static IUTRequestAuthentication getRequestAuthentication() {
        if (utApplication == null) {
            return null;
        }
        return utApplication.getUTRequestAuthInstance();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * A null config is rejected before any field changes. Otherwise every field is overwritten,
     * and the timeouts and appId are reset to fixed values.
     */
    public static void configure(ReportRecord config) {
        if (config == null) {
            throw new NullPointerException("DRCConfig not null.");
        }
        context = config.getContext();
        enabled = config.isEnabled();
        String key = config.getKey();
        // An empty key falls back to the default server URL. A non-empty key is used as the base
        // URL.
        if (TextUtils.isEmpty(key)) {
            key = "https://report-channel.example";
        }
        ServerConfig.serverUrl = key;
        ServerConfig.appId = 1;
        connectTimeout = 5000;
        readTimeout = 5000;
        HttpConnectionFactory.setFactory(config.getConfig());
    }

    public static void setUTApplication(IUTApplication uTApplication) {
        utApplication = uTApplication;
    }
}
