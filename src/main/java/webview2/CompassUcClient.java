/*
 * A UCClient for an AirShipView page. It forwards overscroll, first layout and web view events to
 * the view, and sends form fill and save prompts as EventDispatcher messages. It routes JS
 * commands to the host's JS SDK context and camera permission requests to CameraPermissionHandler.
 * On first layout it also records a page view statistic with the URL, host and title.
 */
package webview2;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.airship.widget.webview.AirShipView;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.feature.webwindow.stat.SearchContentStat;
import com.ucweb.common.util.network.URLUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;
import web.camera.CameraPermissionHandler;
import webkit.param.BooleanCallbackParams;
import webkit.param.ValuesCallbackParams;

public class CompassUcClient extends UCClient {

    private AirShipView compassWebView;
    private WebViewFeatureHost featureHost;

    public CompassUcClient(Context context, WebViewFeatureHost featureHost, AirShipView compassWebView) {
        this.compassWebView = compassWebView;
        this.featureHost = featureHost;
    }

    @Override
    public void didOverscroll(int deltaX, int deltaY) {
        compassWebView.didOverscroll(deltaX, deltaY);
    }

    @Override
    public void onFillFormDataPrompt(String[] names, String[] values, ValueCallback<Integer> callback) {
        // The message carries the callback, so the handler of FILL_FORM_DATA_PROMPT must answer
        // it.
        EventDispatcher.getInstance().sendMessage(MessageIds.FILL_FORM_DATA_PROMPT, 0, 0, new ValuesCallbackParams(names, callback));
    }

    @Override
    public void onFirstLayoutFinished(boolean isNight, String url) {
        // The base call runs first, then the view is notified, then the permission feature.
        super.onFirstLayoutFinished(isNight, url);
        compassWebView.onFirstLayoutFinished(isNight, url);

        featureHost.getPermissionFeature().onFirstLayoutFinished(isNight, url);

        // 首屏上报
        try {
            HashMap<String, String> eventMap = new HashMap<String, String>();
            // The URL is UTF-8 encoded for the stat map while the host comes from the raw URL. Any
            // failure, such as a null URL, skips the report silently.
            eventMap.put("url", URLEncoder.encode(url, "UTF-8"));
            eventMap.put("host", URLUtil.getHost(url));
            eventMap.put("title", compassWebView.getWebView().getTitle());
            eventMap.put("ref", "");
            eventMap.put("pv_type", "1");
            StatAgent.trackEventWithPriorityAndMap(19999, WebWindowConstants2.PAGE_VIEW_STAT, eventMap);
        } catch (Exception e) {
        }
    }

    @Override
    public void onGeneralPermissionsShowPrompt(Map<String, String> permissions, ValueCallback<Map<String, String>> callback) {
        boolean isHandle = false;
        // The camera handler gets the first chance. The default UCClient prompt handling runs only
        // when the handler reports the request as not handled.
        isHandle = CameraPermissionHandler.handleCameraPermission(compassWebView.getWebView().getContext(), permissions, callback);
        if (!isHandle) {
            super.onGeneralPermissionsShowPrompt(permissions, callback);
        }
    }

    @Override
    public String onJsCommand(String functionName, String params, String[] args) {
        int length = args.length;
        // Returns whatever the host's JS SDK context produces for this command.
        return featureHost.getJsCommandFeature().handleJsCommand(functionName, params, args);
    }

    @Override
    public void onSaveFormDataPrompt(int promptType, String url, String title, String formData, ValueCallback<Boolean> callback) {
        // The prompt type, URL, form data and callback travel together in the message for the
        // handler of SAVE_FORM_DATA_PROMPT.
        EventDispatcher.getInstance().sendMessage(MessageIds.SAVE_FORM_DATA_PROMPT, 0, 0, new BooleanCallbackParams(promptType, url, formData, callback));
    }

    @Override
    public void onWebViewEvent(WebView webView, int i, Object o) {
        super.onWebViewEvent(webView, i, o);
        // Throws NullPointerException if the host has no loading feature, before the stat and the
        // view are notified.
        featureHost.getLoadingFeature().getClass();

        // The search content stat sees each event before the view does, and the view receives its
        // compass view in place of the engine's WebView.
        SearchContentStat.onWebViewEvent(i, o);

        compassWebView.onWebViewEvent(compassWebView.getCompassWebView(), i, o);
    }
}
