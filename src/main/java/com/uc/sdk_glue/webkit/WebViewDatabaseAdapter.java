/*
 * Implements the SDK WebViewDatabase interface by forwarding each clear and has query to the
 * database that the global WebViewChromiumFactoryProvider returns for appContext. The provider and
 * database are looked up again on every call, so nothing is cached here.
 */
package com.uc.sdk_glue.webkit;

import android.content.Context;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;
import com.uc.webview.internal.interfaces.IWebViewDatabase;

public final class WebViewDatabaseAdapter implements IWebViewDatabase {

    /**
     * Shared instance; its only related state is the static appContext.
     */
    public static final WebViewDatabaseAdapter instance = new WebViewDatabaseAdapter();
    /**
     * Starts as null and nothing in this class assigns it; whatever it holds when a method runs is
     * what getWebViewDatabase receives.
     */
    public static Context appContext = null;


    @Override
    public void clearFormData() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getWebViewDatabase(appContext).clearFormData();
    }

    @Override
    public void clearHttpAuthUsernamePassword() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getWebViewDatabase(appContext).clearHttpAuthUsernamePassword();
    }

    @Override
    public void clearUsernamePassword() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getWebViewDatabase(appContext).clearUsernamePassword();
    }

    @Override
    public boolean hasFormData() {
        return ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getWebViewDatabase(appContext).hasFormData();
    }

    @Override
    public boolean hasHttpAuthUsernamePassword() {
        return ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getWebViewDatabase(appContext).hasHttpAuthUsernamePassword();
    }

    @Override
    public boolean hasUsernamePassword() {
        return ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getWebViewDatabase(appContext).hasUsernamePassword();
    }

}
