/*
 * Watches page starts in its web container and hands matching URLs to the Alipay SDK interceptor.
 * onLoad registers a page-start listener with the ResourceErrorEvents plugin, and onUnload removes
 * that same instance. Each started URL is prefix-matched against a comma-separated list read from
 * CMS, and a match starts a PayTask whose outcome arrives in AlipayInterceptCallback.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebView;

import java.util.Arrays;
import java.util.List;

import app.context2.AppContextHolder;
import webcallback.ResourceErrorEvents;
import app.webcore.WebPluginManager;

public class AlipayInterceptPlugin extends AbstractWebPlugin {
    /**
     * Shared by all instances and filled lazily on first use; later CMS changes are not reread.
     */
    private static List<String> interceptUrlList;

    private ResourceErrorEvents.ResourceErrorListener interceptListener = new ResourceErrorEvents.ResourceErrorListener() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            if (webView != null && !TextUtils.isEmpty(url)) {
                for (String str : getInterceptUrls()) {
                    // This is a prefix match, so an empty entry between two commas matches any
                    // URL.
                    if (url.startsWith(str)) {
                        // The current activity is cast to Activity for PayTask, and returning
                        // after the first match starts only one interception per page start.
                        new PayTask((Activity) AppContextHolder.getCurrentActivity()).payInterceptorWithUrl(url, true, new AlipayInterceptCallback());
                        return;
                    }
                }
            }
        }
    };

    static List<String> getInterceptUrls() {
        if (interceptUrlList == null) {
            interceptUrlList = Arrays.asList(CMSService.getInstance().getParamConfig("cms_alipay_h5_intercept_list", "https://mclient.alipay.com/cashier/mobilepay.htm").split(","));
        }
        return interceptUrlList;
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String s) {

    }

    @Override
    protected void onLoad() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).addListener(getWebContainer(), interceptListener);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).removeListener(getWebContainer(), interceptListener);
    }
}
