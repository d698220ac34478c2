package app.module;

import android.content.Context;

import com.uc.nezha.plugin.PluginList;

import org.json.JSONObject;

import task.ResultCallback;
import webview.WebViewContainer;

/**
 * The host's web view maker for the mini-game core, asked for through the host's service factory
 * (AppCore.getAccountModule); the host side is GameWebCoreService. createWebView hands back the
 * game's web view container. The game side calls the short names (isReady, createAsync,
 * createWebView, releaseCache, sendCrossDomains); they are the same calls as the host's.
 */
public interface WebViewFactory {

    /** Whether the web core is ready, so createWebView can run at once. */
    boolean isWebCoreReady();

    WebViewContainer create(Context context);

    /** A web view with the given web core plugins installed. */
    WebViewContainer createWithPlugins(Context context, PluginList pluginList);

    /** Readies the web core; the callback hears true once web views can be made. */
    void preloadWebCore(Context context, ResultCallback<Boolean> preloadListener);

    /** Lets pages of the origin reach other domains ("origin", "target" list). */
    void addCorsWhiteList(String domain, JSONObject param);

    /** Drops the origin's cross-domain entry. */
    void removeCorsWhiteList(String domain);

    default boolean isReady() {
        return isWebCoreReady();
    }

    default void createAsync(Context context, ResultCallback<Boolean> callback) {
        preloadWebCore(context, callback);
    }

    default WebViewContainer createWebView(Context context) {
        return create(context);
    }

    default WebViewContainer createWebView(Context context, PluginList plugins) {
        return createWithPlugins(context, plugins);
    }

    default void releaseCache(String origin) {
        removeCorsWhiteList(origin);
    }

    default void sendCrossDomains(String origin, JSONObject param) {
        addCorsWhiteList(origin, param);
    }
}
