/*
 * Callback contract for web content: creating MiniProgramBridge loaders, optionally with a plugin
 * list, deciding whether to answer a resource request, and receiving JS events, page errors and
 * URL changes.
 */
package app.webview.bridge;

import android.content.Context;

import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import org.json.JSONObject;

public interface ResourceInterceptor {
    MiniProgramBridge createLoader(Context context);
    MiniProgramBridge createPluginLoader(Context context, PluginList plugins);
    WebResourceResponse shouldInterceptRequest(WebResourceRequest webResourceRequest);
    void dispatchJsEvent(String event, JSONObject data);
    void onPageError(String url, int type);
    void onUrlChanged(String url);
}
