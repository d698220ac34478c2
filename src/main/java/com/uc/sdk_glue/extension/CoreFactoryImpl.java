package com.uc.sdk_glue.extension;

import android.content.Context;
import android.util.AttributeSet;

import com.uc.webview.base.Log;
import com.uc.webview.base.annotations.Reflection;
import com.uc.webview.internal.interfaces.ICookieManager;
import com.uc.webview.internal.interfaces.ICoreFactory;
import com.uc.webview.internal.interfaces.IGeolocationPermissions;
import com.uc.webview.internal.interfaces.IMimeTypeMap;
import com.uc.webview.internal.interfaces.ISdk2Core;
import com.uc.webview.internal.interfaces.IServiceWorkerController;
import com.uc.webview.internal.interfaces.IWebStorage;
import com.uc.webview.internal.interfaces.IWebView;
import com.uc.webview.internal.interfaces.IWebViewDatabase;

import java.util.Arrays;
import java.util.Map;

import org.chromium.base.KLogImpl;

/**
 * Factory singleton reached through instance(), which is marked for reflection.
 */
public class CoreFactoryImpl implements ICoreFactory {

    static {
        // Logs the implementation version at class load and calls CoreVersionImpl.instance()
        // early. Failures of the two d0_2.a calls are ignored, so class initialization never fails
        // on them.
        Log.rInfo("CoreFactoryImpl", "ucCoreImplVersion: 5.26.2.0_250717160712_96ea579620b5489d54f7709fb2e3044f6a1f7ddd");
        CoreVersionImpl.instance();
        try {
            org.chromium.base.d0_2.a("ucCoreImplVersion", "5.26.2.0_250717160712");
            org.chromium.base.d0_2.a("ucCoreImplRevision", "96ea579620b5489d54f7709fb2e3044f6a1f7ddd");
        } catch (Throwable t) {}
    }


    CoreFactoryImpl() { KLogImpl.b(); }
    @Reflection
    public static CoreFactoryImpl instance() { return CoreFactoryHolder.instance; }

    @Override
    public final int getCoreType() {
        return 3;
    }

    @Override
    public final IWebStorage getWebStorage() {
        return com.uc.sdk_glue.webkit.WebStorageAdapter.instance;
    }

    @Override
    public final IWebViewDatabase getWebViewDatabase(Context context) {
        // The context goes into a static field before the shared instance is returned; each call
        // overwrites the previous context.
        com.uc.sdk_glue.webkit.WebViewDatabaseAdapter.context = context;
        return com.uc.sdk_glue.webkit.WebViewDatabaseAdapter.instance;
    }

    @Override
    public final ICookieManager getCookieManager() {
        com.uc.sdk_glue.webkit.CookieManagerAdapter cookieManager;
        // Lazy creation under the adapter's class lock, so concurrent callers always get the same
        // instance.
        synchronized (com.uc.sdk_glue.webkit.CookieManagerAdapter.class) {
            if (com.uc.sdk_glue.webkit.CookieManagerAdapter.instance == null) {
                com.uc.sdk_glue.webkit.CookieManagerAdapter.instance = new com.uc.sdk_glue.webkit.CookieManagerAdapter();
            }
            cookieManager = com.uc.sdk_glue.webkit.CookieManagerAdapter.instance;
        }
        return cookieManager;
    }

    @Override
    public final IWebView createWebView(Context context) {
        // Same as the three-argument overload with null attributes and modules.
        return new com.uc.sdk_glue.webkit.WebViewAdapter2(context, null, null);
    }

    @Override
    public final IWebView createWebView(Context context, AttributeSet attrs, Map modules) {
        return new com.uc.sdk_glue.webkit.WebViewAdapter2(context, attrs, modules);
    }

    @Override
    public final IGeolocationPermissions getGeolocationPermissions() {
        return com.uc.sdk_glue.webkit.GeolocationPermissionsAdapter.instance;
    }

    @Override
    public final IServiceWorkerController getServiceWorkerController() {
        synchronized (com.uc.sdk_glue.webkit.ServiceWorkerControllerImpl.class) {}
        return com.uc.sdk_glue.webkit.ServiceWorkerControllerImpl.instance;
    }

    @Override
    public final IMimeTypeMap getMimeTypeMap() {
        return com.uc.sdk_glue.webkit.MimeTypeMapAdapter.instance;
    }

    @Override
    public final ISdk2Core getSdk2CoreHost() {
        return OfflineResourceHolder.offlineResourceHandler;
    }

    @Override
    public final Object invoke(final int id, Object[] params) {
        // No id is handled: every call is logged and answered with null.
        Log.d("CoreFactoryImpl", "invoke.case.id: " + id + " params: " +
                Arrays.toString(params));
        return null;
    }

}
