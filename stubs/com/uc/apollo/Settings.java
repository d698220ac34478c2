// Stand-in for the media-player SDK's global settings (not served by any registry): keeps the options the app sets
// and answers the player's questions from them. The out-of-process player service is not used: playback runs in this
// process on android.media.MediaPlayer, so the service is reported as disabled.
package com.uc.apollo;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Settings {

    /** Where the player's code lives when it is loaded from a separate dex; empty fields when it is not. */
    public static class DexInfo {
        public String dexPath = "";
        public String odexPath = "";
        public String libPath = "";
    }

    private static final Map<String, String> sGlobalOptions = new ConcurrentHashMap<>();
    /** Options preset for one media url, cleared with clearPreOptions. */
    private static final Map<String, Map<String, String>> sPreOptions = new ConcurrentHashMap<>();
    private static volatile Context sContext;
    private static volatile boolean sServiceInited;
    private static volatile boolean sServiceConnected;

    private Settings() {
    }

    /** The application, found through the running activity thread the first time it is asked for. */
    public static Context getContext() {
        Context context = sContext;
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                    sContext = context;
                }
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    public static void setGlobalOption(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            sGlobalOptions.remove(key);
        } else {
            sGlobalOptions.put(key, value);
        }
    }

    /** Drops the options preset for url; with a key, only that one. */
    public static void clearPreOptions(String key, String url) {
        if (url == null) {
            return;
        }
        if (key == null) {
            sPreOptions.remove(url);
        } else {
            Map<String, String> options = sPreOptions.get(url);
            if (options != null) {
                options.remove(key);
            }
        }
    }

    public static String getStringValue(String key) {
        return key == null ? null : sGlobalOptions.get(key);
    }

    public static boolean getBoolValue(String key) {
        String v = getStringValue(key);
        return v != null && ("1".equals(v) || "true".equalsIgnoreCase(v));
    }

    public static int getIntValue(String key) {
        try {
            return Integer.parseInt(getStringValue(key));
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getFloatValue(String key) {
        try {
            return Float.parseFloat(getStringValue(key));
        } catch (Exception e) {
            return 0f;
        }
    }

    public static String getCookie(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            return CookieManager.getInstance().getCookie(uri.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /** The option "rw.global.user_agent" when set, else the platform's http agent. */
    public static String getUserAgent(Uri uri) {
        String ua = getStringValue("rw.global.user_agent");
        return ua != null ? ua : System.getProperty("http.agent");
    }

    /** The option "rw.global.user_type", 0 when unset. */
    public static int getUserType() {
        return getIntValue("rw.global.user_type");
    }

    public static DexInfo getDexInfo() {
        DexInfo info = new DexInfo();
        String dex = getStringValue("rw.global.dex_path");
        if (dex != null) {
            info.dexPath = dex;
        }
        return info;
    }

    /** Playback runs in this process: the player service is never used. */
    public static boolean mediaPlayerServiceEnable() {
        return false;
    }

    /** The option "rw.global.media_player_service" when set, else the player service's own name. */
    public static String getMediaPlayerServiceClassName() {
        String name = getStringValue("rw.global.media_player_service");
        return name != null ? name : "com.uc.apollo.media.service.MediaPlayerService";
    }

    public static void mediaPlayerServiceInit() {
        sServiceInited = true;
    }

    public static boolean delayCreateMediaPlayerService() {
        return getBoolValue("rw.global.delay_create_service");
    }

    public static boolean shouldAutoCloseMediaPlayerSerivce() {
        return sServiceInited && !sServiceConnected;
    }

    public static boolean shouldResetSystemMediaPlayerBeforeChangeSurface() {
        return getBoolValue("rw.global.reset_before_change_surface");
    }

    public static void onServiceDisconnected() {
        sServiceConnected = false;
    }

    public static void uninit() {
        sServiceInited = false;
        sServiceConnected = false;
    }
}
