package app.module;

import android.content.Context;

import com.uc.nezha.plugin.PluginList;

import org.json.JSONObject;

import task.ResultCallback;
import webview.WebViewContainer;

/**
 * The host's web view maker for the mini-game core, asked for through the host's service factory
 * (AppCore.getAccountModule). createWebView hands back the game's web view container.
 */
public interface WebViewFactory {

    /** Whether the web core is ready, so createWebView can run at once. */
    boolean isReady();

    /** Readies the web core; the callback hears true once web views can be made. */
    void createAsync(Context context, ResultCallback<Boolean> callback);

    WebViewContainer createWebView(Context context);

    /** A web view with the given web core plugins installed. */
    WebViewContainer createWebView(Context context, PluginList plugins);

    /** Drops what the web core cached for the origin. */
    void releaseCache(String origin);

    /** Tells the web core which other domains pages of the origin may reach ("origin", "target" list). */
    void sendCrossDomains(String origin, JSONObject param);
}
