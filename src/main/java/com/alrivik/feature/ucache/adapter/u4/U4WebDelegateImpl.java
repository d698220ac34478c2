/*
 * Connects the offline bundle host interface to the web core's precache storage. Clearing and
 * precaching both pass through runWhenWebCoreReady. That method runs the work immediately when the
 * core is ready. Otherwise it loads the core and posts the work after a successful load, and a
 * failed load drops the work. precacheResources also filters entries to web core responses and may
 * delay itself.
 */
package com.alrivik.feature.ucache.adapter.u4;

import com.uc.nitro.base.IWebResourceResponse;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.extension.StorageUtils;
import com.alrivik.startup.StartupCallback;
import com.alrivik.webcore.WebCoreLoadListener;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.thread.ThreadManager;

import webhost.HostService;

import java.util.HashMap;
import java.util.Map;

public class U4WebDelegateImpl implements HostService {

    /**
     * The work runs synchronously on the caller's thread when the core is ready, and later through
     * ThreadManager.post otherwise. Callers therefore cannot rely on timing or thread.
     */
    private void runWhenWebCoreReady(final Runnable runnable) {
        if (WebCoreManager.getInstance().isCoreReady()) {
            runnable.run();
        } else {
            final long startLoadTime = System.currentTimeMillis();
            WebCoreManager.getInstance().loadCore(new WebCoreLoadListener() {
                final Runnable task = runnable;

                @Override
                public void onWebCoreLoadSuccess() {
                    System.currentTimeMillis();
                    ThreadManager.post(new Runnable() {
                        @Override
                        public void run() {
                            task.run();
                        }
                    });
                }

                @Override
                public void onWebCoreLoadException() {
                }
            });
        }
    }

    @Override
    public void clearPrecacheResources(final String[] urls) {
        runWhenWebCoreReady(new Runnable() {
            @Override
            public void run() {
                StorageUtils.clearPrecacheResources(urls);
            }
        });
    }

    @Override
    public void precacheResources(Map<String, IWebResourceResponse> resources, final Map<String, String> params) {
        // Only values that are web core WebResourceResponse instances, such as
        // U4WebResourceResponse, are kept. Other entries are skipped.
        final Map<String, WebResourceResponse> filteredResources = new HashMap<>();
        for (Map.Entry<String, IWebResourceResponse> entry : resources.entrySet()) {
            if (entry.getValue() instanceof WebResourceResponse) {
                filteredResources.put(entry.getKey(), (WebResourceResponse) entry.getValue());
            }
        }
        // Only the exact string "1" marks a main resource.
        final boolean isMainRes = params.containsKey("isMainRes") && "1".equals(params.get("isMainRes"));
        final boolean isWebStartup = StartupCallback.getStartupIntentType() == StartupCallback.StartupIntentType.WEB;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StorageUtils.precacheResources(filteredResources, params);
            }
        };
        // 非主资源且由网页启动时延迟执行
        ThreadManager.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                runWhenWebCoreReady(runnable);
            }
        }, isMainRes || !isWebStartup ? 0 : 5000);
    }

    /** Same as clearPrecacheResources (the name the offline bundle registry calls). */
    public void unregisterUrls(String[] urls) {
        clearPrecacheResources(urls);
    }

    /** Same as precacheResources (the name the offline bundle registry calls). */
    public void registerResources(Map<String, IWebResourceResponse> resources, Map<String, String> params) {
        precacheResources(resources, params);
    }
}
