/*
 * Builds the plain, non-Compass clients for a browser web view and runs side work for each page
 * load. The UC client routes color choosers and list boxes to the dialog manager and posts form
 * fill and save prompts as dispatcher events. It also hands general permission prompts to the
 * camera permission handler and passes JS commands to the view's JS API manager. The chrome client
 * shows geolocation and file choosers, and the WebView client answers requests from the bandwidth
 * manager or the image cache interceptor. Each URL load injects scripts and then applies night
 * mode.
 */
package app.webwindow.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.webkit.ValueCallback;

import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.WebDialogManager;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import bandwidth.BandwidthManager;
import web.camera.CameraPermissionHandler;
import message.EventDispatcher;
import message.MessageIds;
import web.filechooser.FileChooser;
import app.host.HostLocator;
import app.webview.nightmode.WebViewNightModeUtils;
import webkit.param.BooleanCallbackParams;
import webkit.param.ValuesCallbackParams;
import app.image3.BrivanixCacheInterceptor;
import app.camera2.WebCacheLoader;

import java.util.Map;
import java.util.Objects;

public class InjectingClientProvider extends WebViewClientProvider {
    public static final int MARKER;
    /**
     * May be null; every dialog request checks it first and shows nothing when it is missing.
     */
    private final WebDialogManager chooserCallback;
    /**
     * Read only when applying night mode on each URL load.
     */
    private final Map<String, String> extraParams;
    private final WebViewWrapper webView;
    private final Context context;
    /**
     * Passed only to the night-mode call; script injection runs on every load whatever its value.
     */
    private final boolean injectEnabled;

    static {
        MARKER = 0;
    }

    public InjectingClientProvider(WebViewWrapper webView,
                                   WebDialogManager chooserCallback,
                                   Map<String, String> extraParams,
                                   Context context,
                                   boolean injectEnabled) {
        super(webView);
        this.chooserCallback = chooserCallback;
        this.extraParams = extraParams;
        this.webView = webView;
        this.context = context;
        this.injectEnabled = injectEnabled;
    }

    @Override
    public UCClient createUcClient() {
        return new UCClient() {
            @Override
            public boolean closeColorChooser() {
                // Every chooser and list-box method returns true whether or not a dialog manager
                // exists. Closing the color chooser targets the wrapper's browser view, while list
                // boxes use the view the engine passes in.
                if (chooserCallback != null) {
                    chooserCallback.dismissDialog(webView.getBrowserWebView());
                }
                return true;
            }

            @Override
            public boolean closeListBox(WebView webView1) {
                if (chooserCallback != null) {
                    chooserCallback.dismissDialog(webView1);
                }
                return true;
            }

            @Override
            public void onFillFormDataPrompt(String[] strings, String[] strings1, ValueCallback<Integer> valueCallback) {
                // The prompt becomes a FILL_FORM_DATA_PROMPT event carrying the first string array
                // and the callback, with both int arguments 0; the second array is not sent.
                EventDispatcher.getInstance().post(MessageIds.FILL_FORM_DATA_PROMPT, 0, 0, new ValuesCallbackParams(strings, valueCallback));
            }

            @Override
            public void onGeneralPermissionsShowPrompt(Map<String, String> map, ValueCallback<Map<String, String>> valueCallback) {
                Objects.toString(map);
                // The camera handler receives the context, the requested permission map and the
                // callback through which the prompt is answered.
                CameraPermissionHandler.handleCameraPermission(context, map, valueCallback);
            }

            @Override
            public String onJsCommand(String s, String s1, String[] strings) {
                // The engine gets back whatever string the view's JS API manager returns for the
                // command.
                return webView.getJsApiManager().handleCommand(s, s1, strings);
            }

            @Override
            public void onSaveFormDataPrompt(int i, String s, String s1, String s2, ValueCallback<Boolean> valueCallback) {
                // Only the int argument and the first and third strings travel with the callback
                // in the SAVE_FORM_DATA_PROMPT event.
                EventDispatcher.getInstance().post(MessageIds.SAVE_FORM_DATA_PROMPT, 0, 0, new BooleanCallbackParams(i, s, s2, valueCallback));
            }

            @Override
            public boolean openColorChooser(int i, boolean b, ValueCallback<Integer> valueCallback) {
                if (chooserCallback != null) {
                    chooserCallback.showIndexedDialog(webView.getBrowserWebView(), valueCallback, i);
                }
                return true;
            }

            @Override
            public boolean requestListBox(WebView webView1, String[] strings, int[] ints, int i, ValueCallback<Integer> valueCallback) {
                if (chooserCallback != null) {
                    // Single-choice boxes answer with one Integer through their callback, while
                    // the multi-choice overload below answers with a SparseBooleanArray.
                    chooserCallback.showSingleChoiceDialog(webView1, strings, ints, i, valueCallback);
                }
                return true;
            }

            @Override
            public boolean requestListBox(WebView webView1, String[] strings, int[] ints, int[] ints1, ValueCallback<SparseBooleanArray> valueCallback) {
                if (chooserCallback != null) {
                    chooserCallback.showMultiChoiceDialog(webView1, strings, ints, ints1, valueCallback);
                }
                return true;
            }

        };
    }

    @Override
    public WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Without a dialog manager the geolocation callback is never invoked.
                if (chooserCallback != null) {
                    chooserCallback.showGeolocationDialog(origin, callback);
                }
            }

            @Override
            public boolean onShowFileChooser(final WebView webView1, final ValueCallback<Uri[]> valueCallback, final FileChooserParams fileChooserParams) {
                // Any exception from the file chooser turns into false, reporting that no chooser
                // was shown.
                try {
                    FileChooser.getInstance().showFileChooser(valueCallback, fileChooserParams);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        };
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener eventListener) {
        return new WebViewClient() {
            @Override
            public void onPageFinished(com.uc.webview.export.WebView webView1, String url) {
                // These overrides only call the base class and add no behaviour.
                super.onPageFinished(webView1, url);
            }

            @Override
            public void onPageStarted(com.uc.webview.export.WebView webView1, String url, Bitmap favicon) {
                super.onPageStarted(webView1, url, favicon);
            }

            @Override
            public void onReceivedError(com.uc.webview.export.WebView webView1, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView1, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(com.uc.webview.export.WebView webView1, WebResourceRequest webResourceRequest) {
                // The bandwidth manager gets the first chance to answer. Only a null result lets
                // the cache interceptor try, and a null from both lets the engine load the request
                // normally.
                WebResourceResponse interceptRequest = BandwidthManager.interceptRequest(webResourceRequest);
                if (interceptRequest == null) {
                   // the web cache must be present and of the expected type
                   ((WebCacheLoader) HostLocator.getInstance().getWebCache()).getClass();
                   interceptRequest = BrivanixCacheInterceptor.interceptRequest(webResourceRequest);
                }
                return interceptRequest;
            }

        };
    }

    @Override
    public void onLoadUrl(String url) {
        // 注入js
        new WebJsInjector().injectJs(null, webView, url);
        // Night mode is applied after script injection, using the same URL together with the extra
        // parameters and the injectEnabled flag.
        WebViewNightModeUtils.applyNightModeWithOptions(webView, url, extraParams, injectEnabled);
    }
}
