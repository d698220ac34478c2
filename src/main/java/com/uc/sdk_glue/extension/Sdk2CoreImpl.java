/*
 * Forwards calls from the SDK side into the browser engine through thin wrapper methods. Most
 * methods first read the native bridge from the WebViewChromiumFactoryProvider and call getClass()
 * on it, so a missing provider or bridge throws before any engine call. Each then calls a native
 * entry point, a static engine method, or posts a small task object that carries the arguments and
 * runs later. Setter methods put the SDK object into a static holder or proxy singleton, and the
 * WPK methods reach a reporter object through Method handles kept in static fields, doing nothing
 * when those are null. The only instance state is the offline resource client, which
 * setOfflineResourceClient stores before it registers a callback built around this instance.
 */
package com.uc.sdk_glue.extension;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.uc.aosp.android.webkit.ExtImageDecoderHolder;
import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.media.MediaPlayerFactoryEntry;
import com.uc.media.MediaPlayerFactoryHolder;
import com.uc.media.glue.MediaPlayerFactoryWrapper;
import com.uc.media.util.MediaLog;
import com.uc.proc.ServiceMonitor;
import com.uc.sdk_glue.LocationManagerAdapter;
import com.uc.sdk_glue.webkit.PermissionRequestAdapter;
import com.uc.sdk_glue.webkit.WebViewAdapter2;
import com.uc.webkit.impl.ClearClientCertPreferencesTask;
import com.uc.webkit.impl.NativeValueCallback;
import com.uc.webkit.impl.SharedStatics;
import com.uc.webkit.impl.ValueCallbacks;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;
import com.uc.webkit.impl.ChromiumNativeBridge;
import com.uc.webkit.impl.NavigationController2;
import com.uc.webkit.impl.ChromiumWebViewCore;
import com.uc.webview.J.N;
import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.extension.ExtImageDecoder;
import com.uc.webview.export.extension.ILocationManager;
import com.uc.webview.export.extension.IMultiProcessStatus;
import com.uc.webview.export.extension.INetworkDelegate;
import com.uc.webview.export.extension.INetworkHostingService;
import com.uc.webview.export.extension.IOfflineResourceClient;
import com.uc.webview.export.extension.WpkUtils;
import com.uc.webview.export.media.MediaPlayerFactory;
import com.uc.webview.internal.interfaces.ILoginDelegate;
import com.uc.webview.internal.interfaces.ISdk2Core;
import com.uc.webview.internal.interfaces.IStatisticListener;
import com.uc.webview.internal.stats.StatsManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwDelegatedPasswordStore;
import org.chromium.android_webview.AwNetworkHostingService;
import org.chromium.android_webview.AwNetworkRequestInfoDelegate;
import org.chromium.android_webview.AwPasswordStore;
import org.chromium.android_webview.AwSettings;
import org.chromium.android_webview.l3;
import org.chromium.base.BuildInfo;
import org.chromium.base.ThreadUtils;
import org.chromium.base.ThreadWatchdog;
import org.chromium.base.TraceEvent;
import org.chromium.base.task.PostTask;
import org.chromium.base.wpkbridge.WPKStatsUtil;
import org.json.JSONObject;

/**
 * 这个类是专供webkit调用sdk的实现，其中的方法签名都和 ISdk2Core 一致
 */
public final class Sdk2CoreImpl implements ISdk2Core {

    /**
     * Assigned by setOfflineResourceClient and read through the static getter below; stays null
     * until that setter runs.
     */
    public IOfflineResourceClient offlineResourceClient;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Takes the instance explicitly, so code holding only a Sdk2CoreImpl reference can read the
     * current client without calling a method on it.
     */
    public static IOfflineResourceClient getOfflineResourceClient(Sdk2CoreImpl instance) {
        return instance.offlineResourceClient;
    }

    public Sdk2CoreImpl() {
        // Each construction calls the static ServiceMonitor.setLibListener with a new
        // AjaxPvReporter, so creating an instance has an effect beyond this object.
        ServiceMonitor.setLibListener(new AjaxPvReporter());
    }

    @Override
    public final String getDefaultUserAgent(final Context context) {
        // The bridge owner is read only so a missing provider throws here; that exception, or any
        // from AwSettings, is caught and turned into an empty user agent string.
        try {
            ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().owner.getClass();
            return AwSettings.getDefaultUserAgent();
        } catch (Exception ex) {
            ex.toString();
            return "";
        }
    }

    @Override
    public void getAllUsernamePassword(Context context, ValueCallback callback) {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getAwBrowserContext(context).passwordStore.getClass();
        // The method returns nothing itself; callback is handed to AwPasswordStore.a after the
        // browser context's password store for context has been dereferenced.
        AwPasswordStore.a(callback);
    }

    // See {@link ISdk2Core#precacheResources}
    @Override
    public final void precacheResources(Map resources, Map headers) {
        // Null or empty input returns before the provider is looked up, so no bridge call happens.
        if (resources == null || resources.isEmpty()) {
            return;
        }
        // Holds the same URLs mapped to the aosp WebResourceResponse type, which is the type
        // handed to setRequestHeaders.
        Map<String, com.uc.aosp.android.webkit.WebResourceResponse> convertedResources
            = new HashMap<>();
        for (Iterator<Map.Entry<String, WebResourceResponse>> it
            = resources.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<String, WebResourceResponse> entry = it.next();
            String key = entry.getKey();
            WebResourceResponse sdkRes = entry.getValue();
            // Entries with a null response or a null or empty key are dropped without notice.
            // Example: {"a": r1, "": r2, "b": null} leaves only "a".
            if (sdkRes != null && !TextUtils.isEmpty(key)) {
                // Only the mime type, encoding and data stream of the SDK response are copied into
                // the new object.
                convertedResources.put(key, new com.uc.aosp.android.webkit.WebResourceResponse(sdkRes.getMimeType(),
                        sdkRes.getEncoding(),
                        sdkRes.getData()));
            }
        }
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
        // Receives both the converted resources and the caller's headers map, which is passed
        // through unchanged.
        ChromiumNativeBridge.setRequestHeaders(convertedResources, headers);
    }

    @Override
    public void setGpuContextEventCallback(ValueCallback callback) {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
        // The callback goes to AwContentsStatics.a as given, without wrapping.
        AwContentsStatics.a(callback);
    }

    @Override
    public void updateDnsCache(String[] ips) {
        // A null or empty array posts nothing.
        if (ips == null || ips.length == 0) return;
        // Joins the entries with a space after each one, so {"a", "b"} becomes "a b " with a
        // trailing space; a null element is appended as the text "null".
        StringBuilder builder = new StringBuilder();
        for (String s : ips) {
            builder.append(s);
            builder.append(" ");
        }
        final String iplist = builder.toString();
        // The method returns as soon as the DispatchStringTask is posted; the joined string is
        // consumed only when the task runs.
        PostTask.a(org.chromium.base.task.a0_2.g, new DispatchStringTask(iplist), 0L);
    }

    @Override
    public void setHttpCacheMaxSize(final int maxCacheSize, ValueCallback callback) {
        // Size and callback travel together in a PostIntCallbackTask, so nothing is delivered to
        // callback during this call.
        PostTask.a(org.chromium.base.task.a0_2.g, new PostIntCallbackTask(maxCacheSize, callback), 0L);
    }

    @Override
    public void computeHttpCacheSize(final ValueCallback callback) {
        // Only the callback is captured; any size value reaches the caller later through it.
        PostTask.a(org.chromium.base.task.a0_2.g, new SetValueCallbackTask(callback), 0L);
    }

    @Override
    public void getResourceFromHttpCache(final String url, final ValueCallback callback) {
        // The task captures this instance along with url and callback.
        PostTask.a(org.chromium.base.task.a0_2.g, new ScopedCallbackTask(this, url, callback), 0L);
    }

    @Override
    public void clearHttpCache(final Runnable callback) {
        // The Runnable is carried by PostRunnableTask rather than run here.
        PostTask.a(org.chromium.base.task.a0_2.g, new PostRunnableTask(callback), 0L);
    }

    @Override
    public void clearPrecacheResources(String[] url) {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
        // A null array is replaced by an empty one so the trace label reads "count:0" and both
        // native calls still get a non-null array.
        if (url == null) {
            url = new String[0];
        }
        TraceEvent.begin("AwContentStatics.clearPrecacheResources", "count:" + url.length);
        // Each native call is made a second time if the first throws UnsatisfiedLinkError; if the
        // second also throws, the error propagates. Both calls receive the same array, in this
        // order.
        try {
            N.MerXZrVM(url);
        } catch (UnsatisfiedLinkError e) {
            N.MerXZrVM(url);
        }
        try {
            N.MuisSbui(url);
        } catch (UnsatisfiedLinkError e) {
            N.MuisSbui(url);
        }
        TraceEvent.end("AwContentStatics.clearPrecacheResources", null);
    }

    @Override
    public void preloadResource(final String url, int preloadType, int reserved,
                                final Map headers, ValueCallback callback) {
    }

    @Override
    public void removeResourcesFromHttpCache(String[] urls, Runnable runnable) {
        // urls and runnable are handed unchanged to PostArrayTask and used only when it runs.
        PostTask.a(org.chromium.base.task.a0_2.g, new PostArrayTask(urls, runnable), 0L);
    }

    @Override
    public void setExtImageDecoder(ExtImageDecoder.ExtImageDecoderParam param,
                                   ValueCallback checker, ValueCallback scriptCallback) {
        // When e_2.x() is false nothing is configured and a non-null checker receives 3; with a
        // null checker the caller gets no response at all.
        if (org.chromium.base.global_settings.e_2.x()) {
            // The shared ExtImageDecoderHolder is configured first, with both callbacks, and the
            // same nine param fields are then passed to commitNativeStats. A null param throws
            // NullPointerException.
            ExtImageDecoderHolder.getInstance().configure(param.format,
                param.version, param.decoderPath, param.dependedPath, param.filenameExtension,
                param.headerLength, param.progressiveDecode,
                param.mime, param.sniffOffset,
                checker, scriptCallback);
            ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
            ChromiumNativeBridge.commitNativeStats(param.format,
                param.version, param.decoderPath, param.dependedPath, param.filenameExtension,
                param.headerLength, param.progressiveDecode,
                param.mime, param.sniffOffset);
        } else if (checker != null) {
            checker.onReceiveValue(3);
        }
    }

    @Override
    public void requestExtImageDecoderResult() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
        try {
            // Same pattern as above: one more attempt if the first call throws
            // UnsatisfiedLinkError.
            N.Mvc5hIWZ();
        } catch (UnsatisfiedLinkError e) {
            N.Mvc5hIWZ();
        }
    }

    @Override
    public Object createJSInterface(Object parameters) {
        // parameters is ignored; every call returns a new JSInterfaceImpl.
        return new JSInterfaceImpl();
    }

    @Override
    public String getUrlFromJSInterface(Object jsInterface) {
        // jsInterface must be a JSInterfaceImpl; any other type throws ClassCastException.
        return ((JSInterfaceImpl)jsInterface).getUrl();
    }

    @Override
    public Object getJSRoute(Object jsInterface) {
        return ((JSInterfaceImpl)jsInterface).getJSRoute();
    }

    @Override
    public void sendMessageToJS(Object jsRoute, Object[] messages, ValueCallback callback) {
        // jsRoute must be a JsMessage, such as one obtained from getJSRoute; its three ids are
        // passed with the messages to the native call.
        JsMessage jsMessage = (JsMessage) jsRoute;
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
        int processId = jsMessage.processId;
        int routeId = jsMessage.routeId;
        int frameId = jsMessage.frameId;
        // The SDK callback is wrapped into a NativeValueCallback before it crosses to native code.
        NativeValueCallback nativeCallback = ValueCallbacks.wrap(callback);
        try {
            N.Ml33UnCs(processId, routeId, frameId, messages, nativeCallback);
        } catch (UnsatisfiedLinkError e) {
            N.Ml33UnCs(processId, routeId, frameId, messages, nativeCallback);
        }
    }

    @Override
    public void clearDnsCache(String hostname) {
        // hostname is carried by NotifyStringTask without a null check here.
        PostTask.a(org.chromium.base.task.a0_2.g, new NotifyStringTask(hostname), 0L);
    }

    @Override
    public Object invoke(int what, final Object[] parameters) {
        Arrays.toString(parameters);
        // Code 1 returns the stored result only when parameters[0] is a JsMessage; otherwise the
        // method returns null.
        if (what == 1) {
            // 取JS消息的结果
            if (parameters != null) {
                if (parameters[0] instanceof JsMessage) {
                    return ((JsMessage) parameters[0]).getResult();
                }
            }
        } else if (what == 2) {
            // 指标: fetchValues
            if (parameters != null && parameters.length == 2) {
                ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
                // Requires exactly two elements, a List and a ValueCallback; any other length does
                // nothing.
                ChromiumNativeBridge.fetchValues((List)parameters[0], (ValueCallback)parameters[1]);
            }
        } else if (what == 3) {
            // 指标: storeBytes
            if (parameters != null && parameters.length == 3) {
                ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
                ChromiumNativeBridge.storeBytes((String)parameters[0], (byte[])parameters[1], (ValueCallback)parameters[2]);
            }
        } else if (what == 4) {
            ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
            // Code 4 ignores parameters and returns the native version directly.
            return ChromiumNativeBridge.getNativeVersion();
        } else if (what == 5) {
            // 记录事件: 参数依次为 name, value, count
            if (parameters != null && parameters.length == 3) {
                ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
                // The array order is name, value, count, but recordEvent takes name, count as an
                // int, then value. Example: {"ev", "v", Integer 2} calls recordEvent("ev", 2,
                // "v").
                ChromiumNativeBridge.recordEvent((String)parameters[0], ((Integer)parameters[2]).intValue(),(String)parameters[1]);
            }
        } else if (what == 6) {
            // 指标: getStatistics
            if (parameters != null && parameters.length == 1) {
                ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
                ChromiumNativeBridge.getStatistics((ValueCallback)parameters[0]);
            }
        } else if (what == -125353134) {
            // 指标: setKeyValues
            if (parameters != null && parameters.length == 1) {
                ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
                ChromiumNativeBridge.setKeyValues((Map)parameters[0]);
            }
        } else if (what == -1922762136) {
            // 指标: setFlags
            if (parameters != null && parameters.length == 1) {
                ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
                ChromiumNativeBridge.setFlags((String[])parameters[0]);
            }
        } else if (what == 7) {
            // Code 7 returns true without reading parameters.
            return true;
        } else if (what == 94782996) {
            // 权限请求: 授予或拒绝
            if (parameters != null && parameters.length >= 2) {
                // With an adapter, parameters[1] must be a Boolean and decides grant or deny; any
                // other request object is denied whatever parameters[1] holds. Elements past the
                // second are ignored.
                if (parameters[0] instanceof PermissionRequestAdapter) {
                    ((PermissionRequestAdapter) parameters[0]).resolveGrant((boolean) parameters[1]);
                } else {
                    ((PermissionRequest) parameters[0]).deny();
                }
            }
        } else if (what == 9693985) {
            // 权限请求: 弹出提示
            if (parameters != null && parameters.length >= 1) {
                // Adapters show their prompt; a plain PermissionRequest is denied instead of
                // prompted.
                if (parameters[0] instanceof PermissionRequestAdapter) {
                    ((PermissionRequestAdapter) parameters[0]).showPermissionPrompt();
                } else {
                    ((PermissionRequest)parameters[0]).deny();
                }
            }
        } else if (what == 74898479) {
            if (parameters != null && parameters.length >= 1) {
                // Only an IStatsListener in parameters[0] is registered, wrapped in a
                // WpkStatsAdapter; any other object is ignored without a log.
                if (parameters[0] instanceof WpkUtils.IStatsListener) {
                    WPKStatsUtil.registerStatsListener(new WpkStatsAdapter((WpkUtils.IStatsListener)parameters[0]));
                }
            }
        } else if (what == 19306955) {
            if (parameters != null && parameters.length >= 3) {
                // Two strings and a callback are passed in the same order to AwContentsStatics.a.
                AwContentsStatics.a((String)parameters[0], (String)parameters[1], (ValueCallback)parameters[2]);
            }
        }
        return null;
    }

    @Override
    public void generateCodeCache(Map resources, ValueCallback callback) {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
        NativeValueCallback nativeCallback = ValueCallbacks.wrap(callback);
        // resources must be non-null; entries are flattened in iteration order into two arrays of
        // the map's size so that keys[i] pairs with values[i].
        int size = resources.size();
        String[] keys = new String[size];
        String[] values = new String[size];
        int i = 0;
        for (Map.Entry entry : (Set<Map.Entry>) resources.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Null keys and values become empty strings instead of being dropped, which keeps both
            // arrays full. Example: {null: "x"} gives keys [""] and values ["x"]. Non-String
            // entries throw ClassCastException.
            if (key == null) {
                key = "";
            }
            if (value == null) {
                value = "";
            }
            keys[i] = key;
            values[i] = value;
            i++;
        }
        try {
            N.MBMPkDxO(keys, values, nativeCallback);
        } catch (UnsatisfiedLinkError e) {
            N.MBMPkDxO(keys, values, nativeCallback);
        }
    }

    @Override
    public void setCodeCache(String[] resources, ValueCallback callback) {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
        // The callback is wrapped for native use; resources goes across as given, including null.
        NativeValueCallback nativeCallback = ValueCallbacks.wrap(callback);
        try {
            N.MSbaV64z(resources, nativeCallback);
        } catch (UnsatisfiedLinkError e) {
            N.MSbaV64z(resources, nativeCallback);
        }
    }

    @Override
    public void removeUserScript(String scriptName) {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
        // scriptName is passed to native as given.
        try {
            N.Mfj1443u(scriptName);
        } catch (UnsatisfiedLinkError e) {
            N.Mfj1443u(scriptName);
        }
    }

    @Override
    public void updateUserScript(String scriptName, HashMap  values) {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
        // values must hold a String under "script"; a missing entry throws NullPointerException.
        // The caller's map is changed in place, its script text replaced by UTF-8 bytes before the
        // map goes to native.
        String script = (String) values.get("script");
        try {
            values.put("script", script.getBytes("UTF-8"));
        } catch (IOException e) {}
        try {
            N.MefDm5Iq(scriptName, values);
        } catch (UnsatisfiedLinkError e) {
            N.MefDm5Iq(scriptName, values);
        }
    }

    @Override
    public void enableJSCoverageInfo(ValueCallback callback) {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().getClass();
        // The callback is wrapped into a NativeValueCallback before being passed to
        // AwContentsStatics.a.
        AwContentsStatics.a(ValueCallbacks.wrap(callback));
    }

    @Override
    public void deleteWebStorageData(String rule, final Runnable callback) {
        // rule and callback are carried by PostNamedTask and used only when it runs.
        PostTask.a(org.chromium.base.task.a0_2.g, new PostNamedTask(rule, callback), 0L);
    }

    @Override
    public void setMediaPlayerFactory(MediaPlayerFactory factory) {
        // The factory is wrapped without a null check; the check, log and replacement of the
        // holder happen under the MediaPlayerFactoryEntry class lock so two setters cannot
        // interleave.
        MediaPlayerFactoryWrapper wrapper = new MediaPlayerFactoryWrapper(factory);
        synchronized (MediaPlayerFactoryEntry.class) {
            if (MediaPlayerFactoryEntry.sHolder != null) {
                // Replacing logs both the old and the new factory, a first set logs only the new
                // one; the holder's second argument is null in either case.
                MediaLog.log("[MediaPlayerFactoryManager] ", 4,
                        "change MediaPlayerFactory: new/old - " + MediaPlayerFactoryEntry.sHolder.factory + "/" + wrapper);
            } else {
                MediaLog.log("ucmedia", 4, "[MediaPlayerFactoryManager] set MediaPlayerFactory: " + wrapper);
            }
            MediaPlayerFactoryEntry.sHolder = new MediaPlayerFactoryHolder(wrapper, null);
        }
    }

    @Override
    public void setStatisticListener(IStatisticListener listener) {
        // Kept in a static field, so the last listener set through any instance is the one in
        // effect; passing null sets it to null.
        CoreSdkBridge.statisticListener = listener;
    }

    @Override
    public void setNetworkDelegate(int flags, INetworkDelegate delegate) {
        // The delegate is stored in the shared NetworkHelperHolder instance before the flags are
        // handed to AwNetworkRequestInfoDelegate.a.
        NetworkHelperHolder.sInstance.networkDelegate = delegate;
        AwNetworkRequestInfoDelegate.a(flags);
    }

    @Override
    public void setNetworkHostingService(INetworkHostingService networkHostingService) {
        // The singleton proxy always stores the latest service; the engine is given the proxy when
        // a service is set and null when it is cleared, so null unregisters instead of installing
        // a proxy with no service.
        NetworkHostingServiceProxy proxy = NetworkHostingHolder.sInstance;
        proxy.networkHostingService = networkHostingService;
        if (networkHostingService != null) {
            AwNetworkHostingService.a(proxy);
        } else {
            AwNetworkHostingService.a(null);
        }
    }

    @Override
    public void setLoginDelegate(ILoginDelegate loginDelegate) {
        // The delegate goes into the LoginDelegateProxy singleton, then
        // AwDelegatedPasswordStore.b() is called with no arguments.
        LoginDelegateProxy.sInstance.loginDelegate = loginDelegate;
        AwDelegatedPasswordStore.b();
    }

    @Override
    public void setOfflineResourceClient(IOfflineResourceClient resourceClient) {
        // The field is set before registration, so the new client is in place when the callback
        // built from this is registered; registration happens on every call, even with a null
        // client.
        offlineResourceClient = resourceClient;
        ((WebViewChromiumFactoryProvider)
                com.uc.aosp.android.webkit.WebViewProviderHolder.getProvider()).
                getNativeBridge().getClass();
        AwContentsStatics.b(ValueCallbacks.wrap(new OfflineResourceCallback(this)));
    }

    @Override
    public void setMultiProcessStatusCallback(IMultiProcessStatus callback) {
        // Null is ignored, so this method cannot remove a callback set earlier.
        if (null == callback) {
            return;
        }
        MultiProcessStatusAdapter adapter = new MultiProcessStatusAdapter(callback);
        ServiceMonitor.setCallbackListener(adapter);
    }

    @Override
    public void setLocationManager(ILocationManager manager) {
        // The shared adapter is created lazily with a double check under the class lock; the
        // manager is then set on every call, including null.
        if (LocationManagerAdapter.sInstance == null) {
            synchronized (LocationManagerAdapter.class) {
                if (LocationManagerAdapter.sInstance == null) {
                    LocationManagerAdapter.sInstance = new LocationManagerAdapter();
                }
            }
        }
        LocationManagerAdapter.sInstance.setManager(manager);
    }

    @Override
    public void startRemoteDebugging(String socketName) {
        // The bridge owner is read before the thread check, so a missing provider throws before
        // the thread is tested.
        SharedStatics statics = ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().owner;
        // Must be called on the UI thread; any other thread gets a RuntimeException.
        if (Looper.myLooper() != ThreadUtils.getUiThreadHandler().getLooper()) {
            throw new RuntimeException("Toggling of Web Contents Debugging must be done on the UI thread");
        }
        // When e_2.s() is false the call does nothing. Otherwise the l3 object is created once and
        // kept on the shared statics, and the native call runs only when its field a is nonzero.
        if (org.chromium.base.global_settings.e_2.s()) {
            if (statics.devToolsServer == null) {
                statics.devToolsServer = new l3();
            }
            l3 devToolsServer = statics.devToolsServer;
            long nativeServer = devToolsServer.a;
            if (nativeServer != 0L) {
                try {
                    N.MBDkGT6d(devToolsServer, nativeServer, socketName);
                } catch (UnsatisfiedLinkError e) {
                    N.MBDkGT6d(devToolsServer, nativeServer, socketName);
                }
            }
        }
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        try {
            boolean webViewEnabled = com.uc.aosp.android.webkit.WebViewBase.enabled;
            SharedStatics statics = ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().owner;
            // setDebuggingEnabled is skipped when BuildInfo.e() is true; any exception in this
            // method is caught, so the caller gets no sign that nothing changed.
            if (!BuildInfo.e()) {
                statics.setDebuggingEnabled(enabled);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void clearClientCertPreferences(Runnable onCleared) {
        try {
            boolean webViewEnabled = com.uc.aosp.android.webkit.WebViewBase.enabled;
            ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getNativeBridge().owner.getClass();
            // Posts a ClearClientCertPreferencesTask carrying onCleared through r_2.a; if reaching
            // the provider throws, the exception is caught and onCleared is never handed on.
            PostTask.a(org.chromium.content_public.browser.r_2.a, new ClearClientCertPreferencesTask(onCleared));
        } catch (Exception e) {
            e.toString();
        }
    }

    // 初始化wpk，直接调用内核接口
    @Override
    public void initWpk(Map wpkInitMap) {
        try {
            // Any exception from b_2.a is logged under WPKDebugLog rather than thrown to the
            // caller.
            TraceEvent.begin("Sdk2CoreHostImpl.initWpk", null);
            org.chromium.base.wpkbridge.b_2.a(wpkInitMap);
            TraceEvent.end("Sdk2CoreHostImpl.initWpk", null);
        } catch (Exception e){
            Log.e("WPKDebugLog", "initWpk exception:" + e.toString());
        }
    }

    // 通过反射把回调注册到wpk上报实例
    @Override
    public void setWpkCallback(Map callbackMap) {
        // Table of the four accepted callback names and the integer ids passed with each callback
        // to the reporter's register method; names outside it are logged and skipped. Example:
        // {"local_decode": cb} registers cb with id 3.
        Map<String, Integer> keyMap = new HashMap<>();
        keyMap.put("local_encode", 2);
        keyMap.put("local_decode", 3);
        keyMap.put("upload_encode", 0);
        keyMap.put("log_upload_callback", 9);
        try {
            for (final Map.Entry<String, ValueCallback> entry : (Set<Map.Entry<String, ValueCallback>>) callbackMap.entrySet()) {
                ValueCallback callback = entry.getValue();
                String key = entry.getKey();
                if (!keyMap.containsKey(entry.getKey())) {
                    Log.e("WPKDebugLog", "setWpkCallback no key:" + key);
                    continue;
                }
                int id = keyMap.get(key);
                // A null callback registers nothing for its key.
                if (callback == null) {
                    Class efsClass = org.chromium.base.wpkbridge.b_2.c;
                } else {
                    // Registration needs both the reporter object b_2.j and the Method b_2.k; if
                    // either is null the entry is skipped without a log. An exception from invoke
                    // is logged and the loop moves on to the next entry.
                    Object efsReporter = org.chromium.base.wpkbridge.b_2.j;
                    if (efsReporter != null) {
                        Method registerCallbackMethod = org.chromium.base.wpkbridge.b_2.k;
                        if (registerCallbackMethod != null) {
                            try {
                                registerCallbackMethod.invoke(efsReporter, id, callback);
                            } catch (Exception e) {
                                Log.e("EfsWrapper", "registerCallback", e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            Log.e("WPKDebugLog", "setWpkCallback exception:" + e.toString());
        }
    }

    // 设置commonCustomField，直接调用内核接口
    @Override
    public void setWpkCommonCustomFields(Map fields) {
        try {
            // Same pattern as setWpkCallback: fields reach method b_2.m on the b_2.j reporter only
            // when both are non-null, and a null map does nothing.
            if (fields != null) {
                Object efsReporter = org.chromium.base.wpkbridge.b_2.j;
                if (efsReporter != null) {
                    Method setCommonCustomFieldsMethod = org.chromium.base.wpkbridge.b_2.m;
                    if (setCommonCustomFieldsMethod != null) {
                        try {
                            setCommonCustomFieldsMethod.invoke(efsReporter, fields);
                        } catch (IllegalAccessException e) {
                            Log.e("EfsWrapper", "setCommonCustomFields", e);
                        } catch (InvocationTargetException e) {
                            Log.e("EfsWrapper", "setCommonCustomFields", e);
                        }
                    }
                }
            } else {
                Class efsClass = org.chromium.base.wpkbridge.b_2.c;
            }
        } catch (Exception e){
            Log.e("WPKDebugLog", "setWpkCommonCustomFields exception:" + e.toString());
        }
    }

    // 设置wpk配置，直接调用内核接口
    @Override
    public void setWpkConfigs(JSONObject configs) {
        try {
            if (configs != null) {
                // configs is turned into JSON text with toString before invoking b_2.o, so the
                // reporter receives a string, not the JSONObject.
                if (org.chromium.base.wpkbridge.b_2.j != null) {
                    Method setConfigsMethod = org.chromium.base.wpkbridge.b_2.o;
                    if (setConfigsMethod != null) {
                        try {
                            setConfigsMethod.invoke(org.chromium.base.wpkbridge.b_2.j, configs.toString());
                        } catch (Exception e) {
                            Log.e("EfsWrapper", "setConfigs", e);
                        }
                    }
                }
            } else {
                Class efsClass = org.chromium.base.wpkbridge.b_2.c;
            }
        } catch (Exception e){
            Log.e("WPKDebugLog", "setWpkConfigs exception:" + e.toString());
        }
    }

    // 设置对应business的自定义字段，直接调用内核接口
    @Override
    public void setWpkCustomData(String target, String key, Map data) {
        // target, key and data are passed to WPKStatsUtil.setCustomData unchanged.
        WPKStatsUtil.setCustomData(target, key, data);
    }

    @Override
    public JSONObject getWpkConfigs() {
        return WPKStatsUtil.getJSONConfig();
    }

    @Override
    public boolean wpkShouldSample(String category, String name, double rate) {
        // Returns WPKStatsUtil's sampling decision as is.
        return WPKStatsUtil.shouldSample(category, name, rate);
    }

    @Override
    public void timeToCommitCoreStats() {
        StatsManager.timeToCommit();
    }

    @Override
    public void setThreadNotRespondingCallback(ValueCallback callback) {
        // The callback goes to ThreadWatchdog.a without wrapping.
        ThreadWatchdog.a(callback);
    }

    @Override
    public void reloadFonts() {
        // Iterates over a copy of the registry list, so changes to registry.webViews during the
        // loop do not affect this pass.
        WebViewRegistry registry = WebViewRegistryHolder.registry;
        boolean hasActiveChild = false;
        // 第一个有url的WebView及其之前的都保持活跃；一个都没有时由native直接重新加载字体
        for (final WebViewAdapter2 wvr : new ArrayList<WebViewAdapter2>(registry.webViews)) {
            // Null entries are skipped and do not affect which views are set active.
            if (wvr == null) {
                continue;
            }
            com.uc.aosp.android.webkit.WebViewBase webView = wvr.webView;
            // checkThread is called on each view before its core is used.
            webView.checkThread();
            ChromiumWebViewCore impl = webView.core;
            NavigationController2 navigationController2 = impl.getNavigationController();
            // Views without a navigation controller skip pruning; the scoped trace is closed even
            // if pruning throws.
            if (navigationController2 != null) {
                try (TraceEvent event = TraceEvent.scoped("WebViewNavigationManager.pruneEntriesExceptActiveOne", null)) {
                    navigationController2.manager.pruneEntriesExceptActiveOne();
                }
            }
            // Views up to and including the first one with a non-null URL are set active, all
            // later ones inactive. Example: with URLs [null, "x", "y"], views 0 and 1 are set
            // active and view 2 inactive.
            impl.lifecycle.setActive(!hasActiveChild);
            if (!hasActiveChild && wvr.getUrl() != null) {
                hasActiveChild = true;
            }
        }
        // Only when no view had a URL, including an empty registry, does the native call run.
        if (!hasActiveChild) {
            ((WebViewChromiumFactoryProvider)com.uc.aosp.android.webkit.WebViewProviderHolder.getProvider()).getNativeBridge().owner.getClass();
            try {
                N.MEXcUU70();
            } catch (UnsatisfiedLinkError e) {
                N.MEXcUU70();
            }
        }
    }

    @Override
    public void commitWpkFile(String url, Map globalCustomData, String scene,
            String contentEncodings, String dataContentType, String filePath) {
        // All six arguments go to WPKStatsUtil.commitFile unchanged and in the same order.
        org.chromium.base.wpkbridge.WPKStatsUtil.commitFile(url, globalCustomData,
                scene, contentEncodings, dataContentType, filePath);
    }

    @Override
    public void commitWpkRecord(String uploadVersion, Map customData, String featureName,
            String uploadScene) {
        // All four arguments go to WPKStatsUtil.commitRecord unchanged and in the same order.
        org.chromium.base.wpkbridge.WPKStatsUtil.commitRecord(uploadVersion, customData,
                featureName, uploadScene);
    }
}
