/*
 * Stores the SGI search settings in a SharedPreferences file named "sgi_config" and exposes them
 * through one lazily created singleton. Each getter reads the file on every call with a default,
 * some taken from FeatureFlags or the search domain. Each setter writes with apply, so getters see
 * the new value at once while the disk write happens in the background. String setters delete
 * their key on null or empty input, so the getter falls back to its default.
 */
package app.sgi;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import app.config.FeatureFlags;
import app.context2.AppContextHolder;
import app.search.domain.SearchDomainManager;

public class SgiConfig {
    /**
     * Resolved when the singleton is built, so AppContextHolder must already hold the application
     * context before the first getInstance call.
     */
    private final SharedPreferences prefs = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getAppContext(), "sgi_config");

    static class InstanceHolder {
        /**
         * Created on first access to the holder, which class initialisation guarantees happens
         * once.
         */
        static SgiConfig INSTANCE = new SgiConfig((PlaceholderThree) null);
    }

    SgiConfig(PlaceholderThree placeholder) {
    }

    public static SgiConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the stored parameters, or the local fallback when the key was never written or was
     * removed by setAddUrlParams.
     */
    public String getAddUrlParams() {
        String fallback = "";
        if (!TextUtils.isEmpty(fallback)) {
            return fallback;
        }
        return prefs.getString("sgi_add_url_params", fallback);
    }

    public String getMainDocumentParams() {
        String fallback = "";
        if (!TextUtils.isEmpty("")) {
            return fallback;
        }
        return prefs.getString("sgi_main_document_params", fallback);
    }

    /**
     * With no stored host, the default is the current main domain from SearchDomainManager, read
     * at call time.
     */
    public String getMainDocumentHost() {
        String defaultHost = "";
        if (TextUtils.isEmpty(defaultHost)) {
            defaultHost = SearchDomainManager.getInstance().getMainDomain();
        }
        return prefs.getString("sgi_main_document_host", defaultHost);
    }

    public boolean isOnReviewSwitch() {
        return prefs.getBoolean("sgi_on_review_switch", false);
    }

    public boolean isPrerenderOnline() {
        // Defaults to on unless FeatureFlags.PRERENDER_DISABLED is set.
        return prefs.getBoolean("sgi_prerender_online", !FeatureFlags.PRERENDER_DISABLED);
    }

    public boolean isPrerenderWindowShow() {
        return prefs.getBoolean("sgi_prerender_window_show", false);
    }

    public boolean isSearchPredict() {
        // Defaults to on when never set.
        return prefs.getBoolean("sgi_search_predict", true);
    }

    public boolean isPrimarySwitch() {
        return prefs.getBoolean("sgi_primary_switch", FeatureFlags.SGI_PRIMARY_ENABLED);
    }

    public boolean isV2Switch() {
        return prefs.getBoolean("sgi_v2_switch", FeatureFlags.SGI_V2_ENABLED);
    }

    public boolean isRobotReportBtn() {
        return prefs.getBoolean("sgi_robot_report_btn", FeatureFlags.SGI_ROBOT_REPORT_ENABLED);
    }

    public boolean isEnvSwitch() {
        return prefs.getBoolean("sgi_env_switch", FeatureFlags.SGI_ENV_ENABLED);
    }

    public boolean isWebviewBgColorRandom() {
        return prefs.getBoolean("sgi_webview_bg_color_random", false);
    }

    public void setOnReviewSwitch(boolean enabled) {
        prefs.edit().putBoolean("sgi_on_review_switch", enabled).apply();
    }

    public void setPrerenderOnline(boolean enabled) {
        prefs.edit().putBoolean("sgi_prerender_online", enabled).apply();
    }

    public void setPrerenderWindowShow(boolean enabled) {
        prefs.edit().putBoolean("sgi_prerender_window_show", enabled).apply();
    }

    public void setPrimarySwitch(boolean enabled) {
        // In SgiFacade, this switch decides whether these local settings or the AI search config
        // are used.
        prefs.edit().putBoolean("sgi_primary_switch", enabled).apply();
    }

    public void setAddUrlParams(String params) {
        if (TextUtils.isEmpty(params)) {
            prefs.edit().remove("sgi_add_url_params").apply();
        } else {
            prefs.edit().putString("sgi_add_url_params", params).apply();
        }
    }

    public void setMainDocumentParams(String params) {
        if (TextUtils.isEmpty(params)) {
            prefs.edit().remove("sgi_main_document_params").apply();
        } else {
            prefs.edit().putString("sgi_main_document_params", params).apply();
        }
    }

    public void setV2Switch(boolean enabled) {
        prefs.edit().putBoolean("sgi_v2_switch", enabled).apply();
    }

    public void setMainDocumentHost(String documentHost) {
        if (TextUtils.isEmpty(documentHost)) {
            // After removal, getMainDocumentHost returns the main domain again instead of a stored
            // host.
            prefs.edit().remove("sgi_main_document_host").apply();
        } else {
            prefs.edit().putString("sgi_main_document_host", documentHost).apply();
        }
    }

    public void setRobotReportBtn(boolean enabled) {
        prefs.edit().putBoolean("sgi_robot_report_btn", enabled).apply();
    }

    public void setSearchPredict(boolean enabled) {
        prefs.edit().putBoolean("sgi_search_predict", enabled).apply();
    }

    public void setEnvSwitch(boolean enabled) {
        prefs.edit().putBoolean("sgi_env_switch", enabled).apply();
    }

    public void setWebviewBgColorRandom(boolean enabled) {
        prefs.edit().putBoolean("sgi_webview_bg_color_random", enabled).apply();
    }
}
