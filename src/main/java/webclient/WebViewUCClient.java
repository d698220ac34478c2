/*
 * Extension client that answers the web view's extra callbacks. Color choosers and list boxes go
 * to the dialog feature, permission prompts to the camera handler, and form data prompts are
 * posted on the event dispatcher. Overscroll, first layout, UI params, error pages and web view
 * events are forwarded to the host cast to ContentWebView. First layout also sends a page-view
 * statistic, and event 14 starts render-finish reporting. Dialog methods return true even when no
 * dialog feature exists, so the web view treats them as handled.
 */
package webclient;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.trace.RenderFinishTask;
import com.alrivik.feature.searchweb.trace.WindowTraceReporter;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.feature.webwindow.stat.SearchContentStat;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sgi.stat.SgiStatReporter;
import webcontract.WebViewHost;
import web.camera.CameraPermissionHandler;
import webkit.param.BooleanCallbackParams;
import webkit.param.ValuesCallbackParams;
import message.EventDispatcher;
import message.MessageIds;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewUCClient extends UCClient {

    private WebViewHost webViewContainer;
    private WebViewFeatureProvider featureProvider;

    public WebViewUCClient(Context context, WebViewFeatureProvider featureProvider, WebViewHost webViewContainer) {
        this.webViewContainer = webViewContainer;
        this.featureProvider = featureProvider;
    }

    @Override
    public boolean closeColorChooser() {
        // Both the container and its web view are checked here because closeDialog needs the
        // container's browser web view, whereas closeListBox gets the web view as an argument.
        if (featureProvider != null && featureProvider.getDialogFeature() != null) {
            if (webViewContainer != null && webViewContainer.getWebView() != null) {
                featureProvider.getDialogFeature().closeDialog(webViewContainer.getWebView().getBrowserWebView());
            }
        }
        return true;
    }

    @Override
    public boolean closeListBox(WebView webView) {
        if (featureProvider != null && featureProvider.getDialogFeature() != null) {
            featureProvider.getDialogFeature().closeDialog(webView);
        }
        return true;
    }

    /**
     * Several methods cast the container to ContentWebView; any other WebViewHost fails with
     * ClassCastException.
     */
    @Override
    public void didOverscroll(int dx, int dy) {
        ((ContentWebView) webViewContainer).onOverscroll(dx, dy);
    }

    @Override
    public void onFillFormDataPrompt(String[] strings, String[] strings1, ValueCallback<Integer> valueCallback) {
        // The prompt is posted instead of handled here, so whichever listener takes this message
        // must eventually invoke valueCallback.
        EventDispatcher.getInstance().sendMessage(MessageIds.FILL_FORM_DATA_PROMPT, 0, 0, new ValuesCallbackParams(strings, valueCallback));
    }

    @Override
    public void onFirstLayoutFinished(boolean m, String s) {
        // Superclass, container and load feature are notified before the statistic is built, so a
        // failure while building it cannot skip them.
        super.onFirstLayoutFinished(m, s);
        ((ContentWebView) webViewContainer).onFirstLayoutFinished(m, s);
        featureProvider.getLoadFeature().onFirstLayoutFinished(m, s);
        // Any exception while building the map, such as from a null URL, is swallowed and the
        // page-view event is simply not sent.
        try {
            HashMap<String, String> statExtendMap = new HashMap<>();
            // Only the URL is encoded as UTF-8; host and title are stored as they come.
            statExtendMap.put("url", URLEncoder.encode(s, "UTF-8"));
            statExtendMap.put("host", URLUtil.getHost(s));
            statExtendMap.put("title", webViewContainer.getWebView().getTitle());
            // Referrer is always empty and page-view type always "1" for events sent from here.
            statExtendMap.put("ref", "");
            statExtendMap.put("pv_type", "1");
            StatAgent.trackEventWithPriorityAndMap(19999, WebWindowConstants2.PAGE_VIEW_STAT, statExtendMap);
        } catch (Exception e) {
        }
    }

    @Override
    public void onGeneralPermissionsShowPrompt(Map<String, String> resourcesRequestNeeded, ValueCallback<Map<String, String>> callback) {
        // The camera handler gets the first chance; superclass handling runs only when it returns
        // false.
        if (!CameraPermissionHandler.handleCameraPermission(webViewContainer.getWebView().getContext(), resourcesRequestNeeded, callback)) {
            super.onGeneralPermissionsShowPrompt(resourcesRequestNeeded, callback);
        }
    }

    @Override
    public String onJsCommand(String jsObjName, String method, String[] params) {
        int len = params.length;
        // The handler's result string goes back to the page unchanged.
        return featureProvider.getJsCommandHandler().handleJsCommand(jsObjName, method, params);
    }

    @Override
    public void onPageUIControlParamsChanged(HashMap<String, String> map) {
        // A null container returns without forwarding.
        if (webViewContainer == null) {
            return;
        }
        ((ContentWebView) webViewContainer).onPageUIControlParamsChanged(map);
    }

    @Override
    public void onSaveFormDataPrompt(int type, String s1, String s2, String s3, ValueCallback<Boolean> callback) {
        // The handler of this message owns the Boolean callback and must answer it.
        EventDispatcher.getInstance().sendMessage(MessageIds.SAVE_FORM_DATA_PROMPT, 0, 0, new BooleanCallbackParams(type, s1, s3, callback));
    }

    @Override
    public void onWebViewEvent(WebView webView, int param, Object object) {
        super.onWebViewEvent(webView, param, object);
        // 统计相关
        featureProvider.getTraceFeature().getClass();
        // Every event is recorded before the event-specific handling below.
        SearchContentStat.statWebViewEvent(param, object);
        // For event 14, RenderFinishTask runs on another thread only when the payload is a
        // HashMap, and the render-finish report is keyed by the web view's hashCode.
        if (param == 14) {
            int id = WindowTraceReporter.DEFAULT_FLAG;
            if (webView != null && object != null && object instanceof HashMap) {
                ThreadManager.execute(new RenderFinishTask(object, webView));
            }
            if (webView != null) {
                SgiStatReporter.reportRenderFinishByIndex(webView.hashCode(), object, "t2_trace");
            }
        }
        ((ContentWebView) webViewContainer).onWebViewEvent(webView, param, object);
    }

    @Override
    public boolean openColorChooser(int color, boolean withAlpha, ValueCallback<Integer> cb) {
        if (featureProvider != null && featureProvider.getDialogFeature() != null) {
            if (webViewContainer != null && webViewContainer.getWebView() != null) {
                featureProvider.getDialogFeature().showColorChooser(webViewContainer.getWebView().getBrowserWebView(), cb, color);
            }
        }
        return true;
    }

    @Override
    public String populateErrorPage(WebView webView, String url, int errorCode, String errorMsg) {
        // An empty string is returned when there is no container.
        return webViewContainer != null ? ((ContentWebView) webViewContainer).populateErrorPage(webView, url, errorCode, errorMsg) : "";
    }

    @Override
    public boolean requestListBox(WebView webView, String[] elements, int[] enabledArray, int[] selectedArray, ValueCallback<SparseBooleanArray> cb) {
        if (featureProvider != null && featureProvider.getDialogFeature() != null) {
            // Multi-choice passes an array of selected indices; the single-choice variant below
            // passes one index.
            featureProvider.getDialogFeature().showMultiChoiceListBox(webView, elements, enabledArray, selectedArray, cb);
        }
        return true;
    }

    @Override
    public boolean requestListBox(WebView webView, String[] items, int[] enabledArray, int selectedIndex, ValueCallback<Integer> cb) {
        if (featureProvider != null && featureProvider.getDialogFeature() != null) {
            featureProvider.getDialogFeature().showSingleChoiceListBox(webView, items, enabledArray, selectedIndex, cb);
        }
        return true;
    }
}
