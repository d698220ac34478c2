/*
 * Reads and writes developer and feature switches in one private SharedPreferences file. The
 * lazily created singleton opens that file once, using AppContextHolder's context. Boolean
 * switches go through a helper pair that treats a null or empty key as absent, so reads return the
 * caller's default and writes do nothing. A few getters and setters use their keys directly. Every
 * write uses apply, so reads see the new value at once while the disk write happens in the
 * background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.flags.FeatureFlags;

import com.alrivik.config.ReleaseConfig;

public class PrefsStore {
    private SharedPreferences prefs;

    /**
     * Dereferences AppContextHolder's context, so that holder must have a context before the first
     * getInstance call.
     */
    PrefsStore() {
        prefs = AppContextHolder.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
    }

    /**
     * The holder class is initialised on first use, which creates exactly one PrefsStore per class
     * loader.
     */
    private static class PrefsStoreHolder {
        private static PrefsStore instance = new PrefsStore();
        static PrefsStore get() { return instance; }
    }

    public static PrefsStore getInstance() {
        return PrefsStoreHolder.get();
    }

    /**
     * A null or empty key returns defVal without touching the preferences file.
     */
    private boolean getBooleanOrDefault(String key, boolean defVal) {
        if (key == null || "".equals(key)) {
            return defVal;
        } else {
            return prefs.getBoolean(key, defVal);
        }
    }

    public String getStringValue() {
        return prefs.getString("", "");
    }

    /** Developer setting: replace the landing url of quality detection with {@link #getLandingUrl()}. */
    public boolean isReplaceLandingUrl() {
        // Reads the key directly rather than through the helper, with the same false default when
        // nothing is stored.
        return prefs.getBoolean("quality_detect_replace_landing_url", false);
    }

    public void setReplaceLandingUrl(boolean replace) {
        // apply updates the in-memory value immediately and gives no success result.
        prefs.edit().putBoolean("quality_detect_replace_landing_url", replace).apply();
    }

    public String getLandingUrl() {
        // An empty string when no url has been stored.
        return prefs.getString("quality_detect_landing_url", "");
    }

    public void setLandingUrl(String url) {
        prefs.edit().putString("quality_detect_landing_url", url).apply();
    }

    /** Developer setting: keep the GPU process alive while novel TTS plays. */
    public boolean isGpuProcKeepAliveEnabled() {
        return prefs.getBoolean("novel_tts_keep_gpu_alive", false);
    }

    /** Developer setting: keep the render process alive while novel TTS plays. */
    public boolean isRenderProcKeepAliveEnabled() {
        return prefs.getBoolean("novel_tts_keep_render_alive", false);
    }

    public boolean isFlagA() {
        return getBooleanOrDefault("", false);
    }

    public boolean isFlagB() {
        return getBooleanOrDefault("", true);
    }

    public boolean isFlagC() {
        return getBooleanOrDefault("", false);
    }

    public boolean isFlagD() {
        return getBooleanOrDefault("", true);
    }

    public boolean isFlagE() {
        return getBooleanOrDefault("", true);
    }

    public boolean isFlagF() {
        return getBooleanOrDefault("", false);
    }

    public boolean isFlagG() {
        return getBooleanOrDefault("", false);
    }

    public boolean isFlagH() {
        return getBooleanOrDefault("", false);
    }

    public boolean isFlagI() {
        return getBooleanOrDefault("", false);
    }

    public boolean isDevMode() {
        // The default is recomputed on every call: for example, a non-dev release with
        // FeatureFlags.sDebug true gives a default of true.
        return getBooleanOrDefault("", (ReleaseConfig.isDevRelease() || FeatureFlags.sDebug));
    }

    public boolean isReleaseDev() {
        // Unlike isDevMode, the default ignores FeatureFlags.sDebug and depends on the release
        // type alone.
        return getBooleanOrDefault("", ReleaseConfig.isDevRelease());
    }

    public boolean isFlagJ() {
        return getBooleanOrDefault("", false);
    }

    /** Developer setting: novel pages may be intercepted (the CMS switch must also be on). */
    public boolean isNovelInterceptEnabled() {
        // One of the two named developer switches here that default to on.
        return getBooleanOrDefault("novel_intercept_enable", true);
    }

    /** Developer setting: check the novel worker's version against the supported one before intercepting. */
    public boolean isWorkerVersionCheckEnabled() {
        return getBooleanOrDefault("novel_worker_version_check", true);
    }

    /**
     * Mirrors the read helper: a null or empty key is ignored and nothing is written.
     */
    private void putBooleanValue(String key, boolean b) {
        if (key == null || "".equals(key)) {
            return;
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, b);
        edit.apply();
    }

    public void setFlagA(boolean value) {
        putBooleanValue("", value);
    }

    public void setFlagB(boolean value) {
        putBooleanValue("", value);
    }

    public void setFlagC(boolean value) {
        putBooleanValue("", value);
    }

    public void setFlagD(boolean value) {
        putBooleanValue("", value);
    }

    public void setFlagE(boolean value) {
        putBooleanValue("", value);
    }

    public void setFlagF(boolean value) {
        putBooleanValue("", value);
    }

    public void setFlagG(boolean value) {
        putBooleanValue("", value);
    }

    public void setDevMode(boolean value) {
        putBooleanValue("", value);
    }

    /** Developer setting: show the T2 route-mode tip (WebCoreDebugSettings). */
    public boolean isT2RouteTipEnabled() {
        return getBooleanOrDefault("dev_t2_route_tip", false);
    }

    public void setT2RouteTipEnabled(boolean enabled) {
        // Uses the same key as isT2RouteTipEnabled, so a value set here is what that getter reads
        // back.
        putBooleanValue("dev_t2_route_tip", enabled);
    }

    /** Developer setting: cloud sync log, read when the process starts. */
    public boolean isLogEnabled() {
        return getBooleanOrDefault("dev_cloud_sync_log", false);
    }

    public void setLogEnabled(boolean enabled) {
        putBooleanValue("dev_cloud_sync_log", enabled);
    }

    /** Developer setting: AppWorker debugging. */
    public boolean isAppWorkerDebugEnabled() {
        return getBooleanOrDefault("dev_app_worker_debug", false);
    }

    public void setAppWorkerDebugEnabled(boolean enabled) {
        putBooleanValue("dev_app_worker_debug", enabled);
    }

    /** Developer setting: inject the ad-mark script into pages. */
    public boolean isAdMarkScriptInjectEnabled() {
        return getBooleanOrDefault("dev_ad_mark_script_inject", false);
    }

    public void setAdMarkScriptInjectEnabled(boolean enabled) {
        putBooleanValue("dev_ad_mark_script_inject", enabled);
    }

    /** Developer setting: quick-search requests go to the test environment (after a restart). */
    public boolean isQuickSearchTestEnv() {
        return getBooleanOrDefault("dev_quick_search_test_env", false);
    }

    public void setQuickSearchTestEnv(boolean testEnv) {
        putBooleanValue("dev_quick_search_test_env", testEnv);
    }

    /**
     * A null or empty value is ignored, so this setter cannot clear a string stored earlier.
     */
    public void setStringValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("", value);
        edit.apply();
    }
}
