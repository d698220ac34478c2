/*
 * Handles every game JavaScript API call for one web or worker context. invoke first offers WEB
 * calls to an optional interceptor. It then handles built-in uc.* methods. Anything else goes to
 * the first provider invoker that accepts it. Sync methods return a string directly. Other methods
 * reply through onRoute, which sends callbackId, status and result to the bridge on thread 2. A
 * status of 0 means success, 2 an error and 3 a rejected orientation. onMessage sends events
 * through the same bridge. The ad manager is created lazily and dropped by release.
 */
package com.uc.minigame.jsapi;

import android.content.Context;
import android.view.View;

import app.core.AppCore;
import app.util9.MiniGameLog;

import com.uc.minigame.ad.AdManager;
import com.uc.minigame.game.MiniGamePresenter;
import com.uc.minigame.game.MiniGameView;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.extension.JSInterface;

import pelvedor.intercept.PluginMessageBridge;

import ad.bridge.JsCallback;
import ad.bridge.JsInvoker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import service.JsInvokerProvider;
import service.ServiceLocator;

import app.util5.StringUtils2;

public class JSManager implements JsInvoker, JsCallback {

    /**
     * Only WEB managers consult the interceptor; WORKER managers always use the built-in and
     * provider handling.
     */
    public enum Type {
        WEB,
        WORKER,
    }

    private Context context;
    private Type type;
    private MiniGamePresenter host;
    private GameJsBridge bridge;
    private AdManager adManager;
    private PluginMessageBridge interceptor;
    /**
     * Provider invokers come from the service locator and are tried in list order for unknown
     * methods.
     */
    private List<JsInvoker> invokers;

    public JSManager(Context context, MiniGamePresenter host, Type type) {
        this.context = context;
        this.host = host;
        this.type = type;
        this.bridge = new GameJsBridge(this);
        invokers = ServiceLocator.get(JsInvokerProvider.class).createInvokers(this.context, this.host, this);
    }

    public void setInterceptor(PluginMessageBridge interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Claims no methods, so as an invoker itself it never takes over another manager's dispatch.
     */
    @Override
    public boolean canHandle(String method) {
        return false;
    }

    /**
     * The event reaches the JS bridge first. Then page show resumes and page hide pauses the video
     * ad, if an ad manager exists. Both steps run on thread 2, in post order.
     */
    @Override
    public void onMessage(final String name, final JSONObject data) {
        ThreadManager.postToThread(2, new Runnable() {
            @Override
            public void run() {
                bridge.dispatchEvent(name, data);
                switch (name) {
                   case "game_page_show": {
                       if (adManager != null) {
                           adManager.resumeVideoAd();
                       }
                       break;
                   }
                   case "game_page_hide": {
                       if (adManager != null) {
                           adManager.pauseVideoAd();
                       }
                       break;
                   }
                   default:
                       break;
                }
            }
        });
    }

    /**
     * Logs on the calling thread but delivers on thread 2. The route argument is not used.
     */
    @Override
    public void onRoute(final String callbackId, final int status, final String result, final JSInterface.JSRoute route) {
        MiniGameLog.debug("JSManager invoke callbackId=" + callbackId + " status=" + status + " result=" + result);
        ThreadManager.postToThread(2, new Runnable() {
            @Override
            public void run() {
                bridge.callback(callbackId, status, result);
            }
        });
    }

    /**
     * Created on first use and kept until release. The first call needs host.getView() to be a
     * MiniGameView for the cast.
     */
    public AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager(context, this, host.getGameInfo());
            adManager.setAdContainer(((MiniGameView)host.getView()).getAdLayer());
        }
        return adManager;
    }

    public GameJsBridge getBridge() {
        return bridge;
    }

    // The hosts' names for the members above and below.
    public GameJsBridge getJsBridge() {
        return getBridge();
    }

    public void sendEvent(String name, JSONObject data) {
        onMessage(name, data);
    }

    public void callback(String callbackId, int status, String result, JSInterface.JSRoute route) {
        onRoute(callbackId, status, result, route);
    }

    public void reset() {
        release();
    }

    public void setInterceptPlugin(PluginMessageBridge interceptor) {
        setInterceptor(interceptor);
    }

    /**
     * Returns a string for sync methods and "" for intercepted ones. Otherwise it returns null,
     * and the answer comes later through onRoute.
     */
    @Override
    public String invoke(final String method, String data, final String callbackId) {
        MiniGameLog.info("JSManager invoke method=" + method + " args=" + data);
        // An empty method name gets status 2 with an error message and no further dispatch.
        if (StringUtils2.isEmpty(method)) {
            onRoute(callbackId, 2, "invoke method is null.", null);
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        // Malformed data is swallowed and leaves an empty object, so later reads get the
        // optString/optInt defaults of "" and 0.
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
        }

        // An intercepted call returns "" at once; the interceptor answers with the same
        // callbackId.
        if (interceptor != null && type == Type.WEB && interceptor.canIntercept(method)) {
            interceptor.intercept(method, jsonObject, callbackId);
            return "";
        }
        switch (method) {
            // The async variant replies through the callback, while uc.getSystemInfoSync below
            // returns the same JSON directly.
            case "uc.getSystemInfo":
                onRoute(callbackId, 0, GameSystemInfo.getSystemInfo(context).toString(), null);
                break;
            case "uc.getLaunchOptionsSync":
                JSONObject launchOptions = host.buildLaunchOptions();
                return launchOptions.toString();
            case "uc.getSystemInfoSync":
                return GameSystemInfo.getSystemInfo(context).toString();
            case "uc.getAppInfo":
                Context appContext = context;
                MiniGameInfo info = host.getGameInfo();
                GameAppInfo appInfo = new GameAppInfo();
                // If the package or label lookup fails, bundleId or appName stays null and the
                // reply still goes out.
                try {
                    appInfo.bundleId = appContext.getPackageName();
                    appInfo.appName = appContext.getString(appContext.getApplicationInfo().labelRes);
                } catch (Exception e) {
                }
                appInfo.isRelease = AppCore.getInstance().getNetworkModule().isRelease() ? "true" : "false";

                if (info != null) {
                    appInfo.miniId = info.gameId;
                    appInfo.clientId = info.clientId;
                    appInfo.gameIcon = info.appIcon;
                    appInfo.gameName = info.appName;
                    appInfo.appId = info.appId;
                }
                onRoute(callbackId, 0, appInfo.toString(), null);
                break;
            case "uc.createBannerAd": {
                // Returns the ad manager's video ad data for the given style synchronously.
                String style = jsonObject.optString("style");
                return getAdManager().getVideoAdData(context, style);
            }
            case "uc.showBannerAd": {
                String instanceId = jsonObject.optString("instanceId");
                getAdManager().notifyVideoAdReward(instanceId);
                break;
            }
            case "uc.hideBannerAd": {
                String instanceId = jsonObject.optString("instanceId");
                getAdManager().notifyVideoAdClick(instanceId);
                break;
            }
            case "uc.destroyBannerAd": {
                String instanceId = jsonObject.optString("instanceId");
                getAdManager().notifyVideoAdError(instanceId);
                break;
            }
            case "uc.hideAllBannerAd": {
                // Posted to thread 2 like the other ad calls, so the ad manager is first created
                // there when needed.
                ThreadManager.postToThread(2, new Runnable() {
                    @Override
                    public void run() {
                        getAdManager().preloadVideoAd();
                    }
                });
                break;
            }
            case "uc.reload":
                // The host event is posted, but success is routed at once without waiting for it.
                ThreadManager.postToThread(2, new Runnable() {
                    @Override
                    public void run() {
                        host.dispatchEvent(105, null);
                    }
                });
                onRoute(callbackId, 0, "success", null);
                break;
            case "uc.registerInterceptMethod":
                if (interceptor != null) {
                    String methods = jsonObject.optString("methodNames");
                    interceptor.register(methods);
                }
                break;
            case "uc.unregisterInterceptMethod":
                if (interceptor != null) {
                    String methods = jsonObject.optString("methodNames");
                    interceptor.unregister(methods);
                }
                break;
            case "uc.setOptionMenu":
                host.dispatchEvent(101, jsonObject);
                onRoute(callbackId, 0, "success", null);
                break;
            case "uc.udpateAdLayerVisibility":
                // A visible_state of 0, or a missing key, hides the ad layer; any other value
                // shows it.
                final int visibleState = jsonObject.optInt("visible_state");
                ThreadManager.postToThread(2, new Runnable() {
                    @Override
                    public void run() {
                        int visibility = (visibleState == 0 ? View.INVISIBLE : View.VISIBLE);
                        getAdManager().setAdVisibility(visibility);
                    }
                });
                break;
            case "uc.requestScreenOrientation":
                int orientaiton = jsonObject.optInt("orientaiton");
                // Replies with status 0 when the host accepts the orientation and 3 when it
                // refuses, with no result text.
                boolean result = host.setOrientation(orientaiton);
                onRoute(callbackId, result ? 0 : 3, null, null);
                break;
            case "uc.exitContainer":
                // No callback is routed here; the host's onJsExit receives the callbackId.
                if (host != null) {
                    host.onJsExit(callbackId, jsonObject);
                }
                break;
            case "uc.loadInterstitialAd":
                ThreadManager.postToThread(2, new Runnable() {
                    @Override
                    public void run() {
                        getAdManager().loadInterstitialAd(context, callbackId);
                    }
                });
                break;
            case "uc.showInterstitialAd":
                ThreadManager.postToThread(2, new Runnable() {
                    @Override
                    public void run() {
                        getAdManager().showInterstitialAd(callbackId);
                    }
                });
                break;
            case "uc.showAboutPanel":
                ThreadManager.postToThread(2, new Runnable() {
                    @Override
                    public void run() {
                        host.dispatchEvent(106, null);
                    }
                });
                onRoute(callbackId, 0, "success", null);
                break;
            case "uc.loadRewardVideoAd":
                ThreadManager.postToThread(2, new Runnable() {
                    @Override
                    public void run() {
                        getAdManager().loadBannerAd(context, callbackId);
                    }
                });
                break;
            case "uc.showRewardVideoAd":
                ThreadManager.postToThread(2, new Runnable() {
                    @Override
                    public void run() {
                        getAdManager().showBannerAd(callbackId);
                    }
                });
                break;
            // The first invoker whose canHandle accepts the method wins, and its return value is
            // returned even when null. With no match, status 2 is routed with the method name and
            // null is returned.
            default: {
                InvokeResult invokeResult = null;
                if (invokers != null && !invokers.isEmpty()) {
                    for (JsInvoker invoker : invokers) {
                        if (invoker.canHandle(method)) {
                            String invokeRes = invoker.invoke(method, data, callbackId);
                            invokeResult = new InvokeResult(invokeRes, true);
                            break;
                        }
                    }
                }
                if (invokeResult != null) {
                    return invokeResult.result;
                }
                onRoute(callbackId, 2, "invoke method is not found: " + method, null);
                break;
            }
        }
        return null;
    }

    /**
     * Clears the ad manager so the next getAdManager call builds a new one. The interceptor is
     * released but kept, so a later setInterceptor replaces it.
     */
    public void release() {
        if (adManager != null) {
            adManager.preloadVideoAd();
            adManager = null;
        }
        if (interceptor != null) {
            interceptor.release();
        }
    }

    /**
     * Wraps an invoker's result so that a null return still counts as handled; the boolean
     * argument is ignored.
     */
    class InvokeResult {
        String result;
        public InvokeResult(String result, boolean nothing) {
            this.result = result;
        }
    }

}
