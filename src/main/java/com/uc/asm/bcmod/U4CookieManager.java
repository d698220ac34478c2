package com.uc.asm.bcmod;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alrivik.webcore.WebCoreLoadListener;
import com.alrivik.webcore.WebCoreManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class U4CookieManager extends CookieManager {

    private static final String TAG = "U4CookieManager";

    private boolean mIsAcceptCookie = false;
    private final Map<String, String> mCookiesCache = new ConcurrentHashMap<>();

    // 内核加载结束（成功或失败）后再执行
    private void runAfterU4CoreInit(Runnable runnable) {
        WebCoreManager.getInstance().loadCore(new WebCoreLoadListener() {
            @Override
            public void onWebCoreLoadSuccess() {
                U4CookieManager.this.safeCall(runnable);
            }

            @Override
            public void onWebCoreLoadException() {
                U4CookieManager.this.safeCall(runnable);
            }
        }, false, false);
    }

    /**
     * A null task is ignored and a thrown error is only logged, so a failing forward never reaches
     * the caller.
     */
    private void safeCall(Runnable runnable) {
        if (runnable != null) {
            try {
                runnable.run();
            } catch (Throwable e) {
                Log.e(TAG, "safeCall: ", e);
            }
        }
    }

    protected boolean allowFileSchemeCookiesImpl() {
        throw new AbstractMethodError();
    }

    protected void setAcceptFileSchemeCookiesImpl(boolean accept) {
        throw new AbstractMethodError();
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        mIsAcceptCookie = accept;
        // The field is read when the task runs, so the last value set wins even if several calls
        // queue up before the core loads.
        runAfterU4CoreInit(() -> com.uc.webview.export.CookieManager.getInstance().setAcceptCookie(mIsAcceptCookie));
    }

    @Override
    public boolean acceptCookie() {
        // True if either this object or the core accepts cookies.
        return mIsAcceptCookie || com.uc.webview.export.CookieManager.getInstance().acceptCookie();
    }

    @Override
    public void setCookie(String url, String value) {
        // The cache holds the raw value passed in, keyed by the exact URL string, until the core has
        // taken it, and is answered ahead of the core.
        mCookiesCache.put(url, value);
        runAfterU4CoreInit(() -> {
            com.uc.webview.export.CookieManager.getInstance().setCookie(url, value);
            mCookiesCache.remove(url, value);
        });
    }

    @Override
    public String getCookie(String url) {
        // The containsKey check returns a cached entry even when it differs from what the core
        // stores for that URL.
        if (mCookiesCache.containsKey(url)) {
            return mCookiesCache.get(url);
        }
        return com.uc.webview.export.CookieManager.getInstance().getCookie(url);
    }

    /**
     * Session, all and expired removal without a callback do nothing here; only the callback forms
     * forward.
     */
    @Override
    public void removeSessionCookie() {
    }

    @Override
    public void removeAllCookie() {
    }

    @Override
    public void removeExpiredCookie() {
    }

    @Override
    public void setCookie(String url, String value, @Nullable ValueCallback<Boolean> callback) {
        mCookiesCache.put(url, value);
        runAfterU4CoreInit(() -> {
            com.uc.webview.export.CookieManager.getInstance().setCookie(url, value, callback);
            mCookiesCache.remove(url, value);
        });
    }

    @Override
    public boolean hasCookies() {
        return com.uc.webview.export.CookieManager.getInstance().hasCookies();
    }

    @Override
    public boolean hasCookies(boolean privateBrowsing) {
        return hasCookies();
    }

    @Override
    public String getCookie(String url, boolean privateBrowsing) {
        return getCookie(url);
    }

    @Override
    public void flush() {
        // Clearing before the flush makes later reads go to the core.
        mCookiesCache.clear();
        runAfterU4CoreInit(() -> com.uc.webview.export.CookieManager.getInstance().flush());
    }

    @Override
    public void removeAllCookies(@Nullable ValueCallback<Boolean> callback) {
        mCookiesCache.clear();
        runAfterU4CoreInit(() -> com.uc.webview.export.CookieManager.getInstance().removeAllCookies(callback));
    }

    @Override
    public void removeSessionCookies(@Nullable ValueCallback<Boolean> callback) {
        // Clearing the cache makes later reads go to the core.
        mCookiesCache.clear();
        runAfterU4CoreInit(() -> com.uc.webview.export.CookieManager.getInstance().removeSessionCookies(callback));
    }

    @Override
    public boolean acceptThirdPartyCookies(WebView webView) {
        return false;
    }

    @Override
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
    }
}
