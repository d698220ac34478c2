/*
 * Web view client that defers to an optional callback and, when the superclass gives no response,
 * serves the bundled scripts from assets. Interception turns on only when a flag allows it, the
 * callback reports the feature enabled and the controller accepts the request headers. Each local
 * serve attempt queues a ResourceStatTask marked as success or failure.
 */
package webclient;

import android.text.TextUtils;

import app.prefs2.PrefsUtil;
import app.sgi.SgiFacade;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.CompassWebViewClient;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.alrivik.feature.compass.CompassController;
import com.ucweb.common.util.thread.ThreadManager;

import webcallback.CompassCallback;

import java.util.Map;

public class CompassWebViewClientWrapper2 extends CompassWebViewClient {
    private CompassCallback featureDelegate;

    public CompassWebViewClientWrapper2(CompassCallback delegate) {
        this.featureDelegate = delegate;
    }

    @Override
    public Map<String, String> getCustomStatData(String s) {
        // Without a callback the superclass supplies the stat data.
        return this.featureDelegate != null ? this.featureDelegate.getCustomStatData(s) : super.getCustomStatData(s);
    }

    @Override
    public boolean isInterceptEnabled(ICompassWebView view, WebResourceRequest request) {
        CompassController.getInstance().getClass();
        // The flag source depends on the entry check: when the entry is shown, interception needs
        // prerender to be offline; otherwise the config param decides, with "1" as default so it
        // is on when unset.
        boolean result = SgiFacade.shouldShowEntry() ? !SgiFacade.isPrerenderOnline() : "1".equals(CMSService.getInstance().getParamConfig("cms_pars_sc", "1"));
        // All four conditions must hold; a null callback makes this return false.
        if (result && this.featureDelegate != null && this.featureDelegate.isParsEnabled() && CompassController.getInstance().shouldAllowParsRequest(request.getRequestHeaders())) {
            ULog.i("CompassContentWebViewClientWrapper", "search pars isInterceptEnabled：true");
            return true;
        }
        return false;
    }

    @Override
    public void onBeforeDestroy(ICompassWebView view) {
    }

    @Override
    public void onHitResource(ICompassWebView view, String url, boolean isHit, int hitType) {
        if (this.featureDelegate != null) {
            // The callback is told first, then the superclass.
            this.featureDelegate.onHitResource(view, url, isHit, hitType);
        }
        super.onHitResource(view, url, isHit, hitType);
    }

    @Override
    public void onPause(ICompassWebView view) {
    }

    @Override
    public boolean onUrlLoading(ICompassWebView iwebView_view, WebResourceRequest webresourcerequest) {
        // Returning false lets the web view load the URL itself.
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request) {
        // A superclass response takes precedence; local assets fill in only when it gave null and
        // the preference switch, true by default, is on.
        WebResourceResponse response = super.shouldInterceptRequest(view, request);
        String url = request.getUrl().toString();
        if (response == null && PrefsUtil.getBoolean("cms_sgi_web_framework_resource_switch", true)) {
            String name = CompassScriptLoader.getScriptName(url);
            // A null or empty name means the URL is not a bundled script, so nothing is served and
            // no stat is sent.
            if (!TextUtils.isEmpty(name)) {
                try {
                    response = CompassScriptLoader.openCachedScript(url);
                    name = CompassScriptLoader.getScriptName(url);
                    ThreadManager.execute(new ResourceStatTask(name, true));
                } catch (Exception ignored) {
                    name = CompassScriptLoader.getScriptName(url);
                    ThreadManager.execute(new ResourceStatTask(name, false));
                    // Resetting to null makes the web view load the resource normally after a
                    // failed asset open, and the failure is recorded as a stat.
                    response = null;
                }
            }
        }
        return response;
    }
}
