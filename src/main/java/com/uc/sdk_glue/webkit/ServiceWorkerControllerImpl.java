/*
 * Implements the SDK service worker controller on the global WebViewChromiumFactoryProvider. Both
 * methods reach the same holder object through the provider's tab-change listener. Settings
 * requests wrap the holder's field d in a MainThreadExecutor and a
 * ServiceWorkerWebSettingsAdapter. A client is wrapped in ServiceWorkerResponseBridge and then
 * DelayedLayerRunnable before being stored on the holder.
 */
package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.DelayedLayerRunnable;
import com.uc.webkit.impl.MainThreadExecutor;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;
import com.uc.webview.export.ServiceWorkerClient;
import com.uc.webview.export.ServiceWorkerWebSettings;
import com.uc.webview.internal.interfaces.IServiceWorkerController;

import org.chromium.android_webview.s4_2;

public final class ServiceWorkerControllerImpl implements IServiceWorkerController {
    /**
     * Shared instance; the class keeps no state of its own, so every call looks up the provider
     * again.
     */
    public static final ServiceWorkerControllerImpl instance = new ServiceWorkerControllerImpl();

    @Override
    public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
        // A new adapter is built on each call, so callers should not rely on getting the same
        // object back twice.
        WebViewChromiumFactoryProvider provider = ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider());
        return new ServiceWorkerWebSettingsAdapter(
                new MainThreadExecutor(provider.getTabChangeListener().holder.d)
        );
    }

    @Override
    public void setServiceWorkerClient(ServiceWorkerClient client) {
        ServiceWorkerResponseBridge serviceWorkerResponseBridge = new ServiceWorkerResponseBridge(client);

        WebViewChromiumFactoryProvider chromiumFactoryProvider = ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider());
        s4_2 holder = chromiumFactoryProvider.getTabChangeListener().holder;
        DelayedLayerRunnable handler = new DelayedLayerRunnable(serviceWorkerResponseBridge);
        // field e is the holder's lock, field a the installed client handler
        synchronized (holder.e) {
            // The assignment replaces any handler installed earlier.
            holder.a = handler;
        }
    }
}
