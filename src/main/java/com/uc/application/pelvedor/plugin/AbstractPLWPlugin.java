/*
 * Base web plugin that runs a worker for pages whose URL a registered matcher accepts. loadForUrl
 * picks the matcher, loads its bundle through PLWResManager, and creates or reloads a PLWInstance
 * stored under the matcher's hashCode; currentMatcher ties every later call to that instance. The
 * worker calls back through loaderListener to inject the bundle's main script once the page has
 * finished, to evaluate scripts in the page, and to receive the objects added by addBridgeObject.
 * Page scripts reach the worker through the PelveDor interface and jsChannel. onUnload destroys
 * every instance.
 */
package com.uc.application.pelvedor.plugin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;

import app.webcore.WebPluginManager;

import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.MessageBridge;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.PelveDorChannel;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.loader.PLWResManager;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import webcallback.PageEventCache;

/**
 * PelveDor Plugin基类
 */
public class AbstractPLWPlugin extends AbstractWebPlugin {
    /**
     * Set by the worker through loaderListener.bindListener; page messages are dropped while it is
     * null.
     */
    protected MessageBridge jsChannel = null;
    protected IUrlMatcher currentMatcher = null;
    protected List<IUrlMatcher> matchers = new ArrayList<>();
    /**
     * Worker instances keyed by the hashCode of the matcher that loaded them, so loading the same
     * matcher again reuses its instance.
     */
    protected SparseArray<PLWInstance> instances = new SparseArray<>();
    protected BaseContext context = this.createContext();
    protected HashMap<String, Object> bridgeObjects = new HashMap<>();
    /**
     * Records a render request that arrived before onPageFinished, so the request can be replayed
     * once the page is done.
     */
    protected boolean pendingInject;
    protected boolean pageLoaded;

    // Subclasses override this to supply the worker context
    protected BaseContext createContext() {
        throw null;
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    /**
     * 添加js调用接口对象
     */
    public void addBridgeObject(String name, Object jsApiObject) {
        // A later call with the same name replaces the earlier object; objects are handed to an
        // instance only when it calls bindInstance.
        if (!TextUtils.isEmpty(name) && jsApiObject != null) {
            bridgeObjects.put(name, jsApiObject);
        }
    }

    /**
     * 添加url校验器
     */
    public void addMatcher(IUrlMatcher callback) {
        // Duplicates by equals are ignored; insertion order decides which matcher wins in
        // loadForUrl.
        if (callback != null && !matchers.contains(callback)) {
            matchers.add(callback);
        }
    }

    protected void injectObjects(PLWInstance instance) {
        if (bridgeObjects.isEmpty() || instance == null) {
            return;
        }
        Iterator<Map.Entry<String, Object>> it = bridgeObjects.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> item = it.next();
            instance.addJavaObject(item.getValue(), item.getKey());
        }
    }

    /**
     * Resets the engine of the current instance but keeps it in instances, so a later load for the
     * same matcher calls reloadWith on it. The matcher and page flags are cleared only when such
     * an instance exists.
     */
    public void releaseInstance() {
        if (currentMatcher == null) return;
        PLWInstance inst = instances.get(currentMatcher.hashCode());
        if (inst == null) {
            return;
        }
        inst.resetEngine();
        currentMatcher = null;
        pageLoaded = false;
        pendingInject = false;
    }

    /**
     * 根据url来加载worker程序
     * @param url 需要校验的url
     */
    public void loadForUrl(String url) {
        IUrlMatcher matcher = null;
        // The first matcher in insertion order that accepts the URL wins, checked with an empty
        // previous URL; if none matches, currentMatcher becomes null and nothing loads.
        for (IUrlMatcher m : matchers) {
            if (m.matches(url, "")) {
                matcher = m; break;
            }
        }
        currentMatcher = matcher;
        if (currentMatcher != null) {
            currentMatcher.getPageUrl();
            currentMatcher.getBundleName();
            final IUrlMatcher loadingMatcher = matcher;
            String bundleName = matcher.getBundleName();
            // Captured before the asynchronous load, so the bundle load times stored in context
            // span the whole request.
            final long startTime = System.currentTimeMillis();
            PLWResManager.getInstance().load(bundleName, new PLWResManager.LoadListener() {
                @Override
                public void onSuccess(String bundleName, String rel) {
                    PelveDorLog.logToServiceTagged("AbstractPLWPlugin", "loadRes Succ, bundleName:" + loadingMatcher.getBundleName());
                    // The result is used only if the current matcher still names the same bundle,
                    // so a load that finishes after navigating to another bundle is ignored.
                    if (currentMatcher != null && TextUtils.equals(currentMatcher.getBundleName(), bundleName)) {
                        PLWInstance inst = instances.get(loadingMatcher.hashCode());
                        if (inst == null) {
                            if (context != null) {
                                context.bundleInfo.rel = rel;
                                context.bundleLoadStart = startTime;
                                context.bundleLoadEnd = System.currentTimeMillis();
                            }
                            // A new instance gets the page URL, the worker resource URL, and this
                            // loaderListener, through which the worker calls back.
                            inst = PLWInstanceFactory.getInstance().createInstance("fentador", currentMatcher != null ? currentMatcher.getPageUrl() : "",
                                    getResourceUrl(), loaderListener, context, bundleName);
                            if (inst != null) {
                                instances.put(loadingMatcher.hashCode(), inst);
                            }
                        } else {
                            inst.reloadWith(getResourceUrl());
                        }
                    }
                }

                @Override
                public void onFail(String reason) {
                    PelveDorLog.logToService("loadRes Fail, bundleName:" + loadingMatcher.getBundleName());
                }
            });
        }
    }

    /**
     * 向worker派发事件
     */
    public void dispatchEvent(String type, String data) {
        // Events go only to the instance of the current matcher; with no matcher or no instance
        // they are dropped.
        if (currentMatcher == null) return;
        PLWInstance inst = instances.get(currentMatcher.hashCode());
        if (inst == null) return;
        inst.executeJs(type, data, null);
    }

    @Override
    protected void onLoad() {
        PageEventCache eventCache = WebPluginManager.getPlugin(PageEventCache.class);
        eventCache.getOrCreate(getWebContainer(), new PageEventCache.PageEventListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A render requested before the page finished is replayed here.
                pageLoaded = true;
                if (pendingInject) {
                    loaderListener.notifyRender();
                }
            }
        });
        // 注入接口
        this.addJavascriptInterface(new MessageBridge() {
            @JavascriptInterface
            @JSIInterface
            @com.uc.webview.export.JavascriptInterface
            @Override
            public void postMessage(String msg) {
                if (jsChannel != null) {
                    jsChannel.postMessage(msg);
                }
            }
        }, "PelveDor");
    }

    @Override
    public void onSettingChanged(String s) {

    }

    /**
     * Callbacks the worker instance uses to render into and talk to the page.
     */
    private PelveDorChannel loaderListener = new PelveDorChannel() {
        @Override
        public void notifyRender() {
            if (currentMatcher == null) return;
            // Rendering waits for page finish. For example, notifyRender before load sets
            // pendingInject, and onPageFinished then calls it again to inject the bundle's main
            // data.
            if (!pageLoaded) {
                pendingInject = true;
                return;
            }
            pendingInject = false;
            String content = PLWResManager.getMainData(currentBundleName(AbstractPLWPlugin.this));
            if (!TextUtils.isEmpty(content)) {
                AbstractPLWPlugin.this.evaluateJavascript(content);
            }
        }

        @Override
        public void postToWorker(String s) {
            AbstractPLWPlugin.this.evaluateJavascript(s);
        }

        @Override
        public void bindListener(final MessageBridge msgBridge) {
            // jsChannel is set only when the posted runnable runs, so messages arriving before
            // that are dropped.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    jsChannel = msgBridge;
                }
            });
        }

        @Override
        public void bindInstance(PLWInstance inst) {
            injectObjects(inst);
        }
    };

    @Override
    protected void onUnload() {
        // Destroys every instance, including ones that releaseInstance only reset.
        for (int i = 0; i < instances.size(); ++i) {
            PLWInstance inst = instances.valueAt(i);
            inst.destroy();
        }
        instances.clear();
    }

    public String getResourceUrl() {
        String bundleName = "";
        if (currentMatcher != null) {
            bundleName = currentMatcher.getBundleName();
        }
        // With no current matcher, the lookup uses an empty bundle name.
        return PLWResManager.getWorkerData(bundleName);
    }

    static String currentBundleName(AbstractPLWPlugin thiz) {
        if (thiz.currentMatcher == null) {
            return "";
        }
        return thiz.currentMatcher.getBundleName();
    }
}
