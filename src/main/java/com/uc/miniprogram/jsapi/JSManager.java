/*
 * Routes JS API calls from a mini-game script environment to native code. invoke parses the
 * argument JSON and offers the call to an optional interceptor bridge. It then matches built-in
 * method names, and last it asks plugin handlers supplied by the JsApiProvider found through
 * ServiceLocator. Synchronous methods return their result from invoke; the others answer through
 * callback, which, like sendEvent, posts its work with ThreadManager.post(2, ...) before calling
 * the GameJsBridge. The AdManager is created lazily and shared by all ad methods, and release
 * drops it and clears interceptions.
 */
package com.uc.miniprogram.jsapi;

import android.content.Context;
import android.view.View;

import com.uc.miniprogram.ad.AdManager;
import com.uc.miniprogram.game.MiniGamePageView;
import com.uc.miniprogram.game.MiniGamePresenter;
import com.uc.util.base.thread.ThreadManager;

import adcontext.AdContext;
import jsapi.JsApiHandler;

import pelvedor.intercept.PluginMessageBridge;

import service.JsApiProvider;
import service.ServiceLocator;

import app.miniprogram.MiniProgramLog;

import util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSManager implements JsApiHandler, AdContext {

    /** 不同的类型表示在不同的JS环境中 */
    public enum Type {
        /** 功能完整的JS环境，比如WEBVIEW */
        WEB,
        /** 功能受限的JS环境，比如Worker */
        WORKER
    }

    private Context context;
    private MiniGamePresenter host;
    /**
     * Decides whether the interceptor may take calls: interception happens only for WEB.
     */
    private Type type;
    private GameJsBridge bridge;
    /**
     * Optional and null until set; every use checks for null first.
     */
    private PluginMessageBridge interceptor;
    /**
     * Fixed at construction and consulted, in list order, only for method names the built-in
     * switch does not match.
     */
    private List<JsApiHandler> plugins;
    /**
     * Created by getAdManager and nulled by release. sendEvent reads it directly, so page show and
     * hide events leave ads alone until some ad call has created the manager.
     */
    private AdManager adManager;

    public JSManager(Context context, MiniGamePresenter host, Type type) {
        this.context = context;
        this.host = host;
        this.type = type;
        this.bridge = new GameJsBridge(this);
        JsApiProvider jsApiProvider =
                ServiceLocator.get(JsApiProvider.class);
        // The handlers receive this manager, so plugin code can call back into it.
        plugins = jsApiProvider.createHandlers(this.context, this.host, this);
    }

    /**
     * Synchronized together with release so that creation and teardown do not interleave; the cast
     * requires the host view to be a MiniGamePageView, which supplies the ad container.
     */
    public synchronized AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager(context, this,
                    host.getMiniProgramInfo());
            adManager.setAdContainer(((MiniGamePageView)host.getView()).getAdLayer());
        }
        return adManager;
    };

    public void setInterceptor(PluginMessageBridge interceptor) {
        this.interceptor = interceptor;
    }

    public GameJsBridge getBridge() {
        return bridge;
    }

    // The hosts' names for the members above and below.
    public GameJsBridge getJsBridge() {
        return getBridge();
    }

    public GameJsBridge getGameJsBridge() {
        return getBridge();
    }

    public void setPluginBridge(PluginMessageBridge interceptor) {
        setInterceptor(interceptor);
    }

    public void setInterceptPlugin(PluginMessageBridge interceptor) {
        setInterceptor(interceptor);
    }

    public void dispatchEvent(String eventName, JSONObject data) {
        sendEvent(eventName, data);
    }

    public void reset() {
        // Same as release: the bridge and plugins are kept, so the manager stays usable and a
        // later ad call builds a fresh AdManager.
        release();
    }

    @Override
    public void sendEvent(final String eventName, final JSONObject data) {
        ThreadManager.post(2,
                new Runnable() {
            @Override
            public void run() {
                // The event always reaches JS before ads are paused or resumed; any other event
                // name only goes to the bridge.
                bridge.dispatchEvent(eventName, data);
                switch (eventName) {
                    case "miniprogram_page_show":
                        if (adManager != null) {
                            adManager.resumeAds();
                        }
                        break;
                    case "miniprogram_page_hide":
                        if (adManager != null) {
                            adManager.pauseAds();
                        }
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void callback(final String callbackId, final int status, final String result) {
        MiniProgramLog.logDebug(
                "JSManager invoke callbackId=" + callbackId + " status=" + status + " result=" + result);
        ThreadManager.post(2,
                new Runnable() {
                    @Override
                    public void run() {
                        bridge.callback(callbackId, status, result);
                    }
                });
    }

    @Override
    public boolean canHandle(String method) {
        // Reports no methods here; all of this class's own routing is done inside invoke.
        return false;
    }

    @Override
    public String invoke(final String method, String args, final String callbackId) {
        MiniProgramLog.logInfo("JSManager invoke method=" + method + " args=" + args);
        if (StringUtils.isEmpty(method)) {
            // Status 2 is also what unknown method names get at the end of the switch; 0 marks
            // success.
            callback(callbackId, 2, "invoke method is null.");
            return null;
        }

        JSONObject method_Args = new JSONObject();
        // Missing or malformed args leave an empty object, so the opt lookups below fall back to
        // their defaults instead of throwing; for example, args "{bad" gives
        // navigationBarTextStyle "black".
        if (StringUtils.isNotEmpty(args)) {
            try {
                method_Args = new JSONObject(args);
            } catch (JSONException ignore) {}
        }

        // Only names the interceptor has registered are diverted, and names are registered through
        // uc.registerInterceptMethod further down.
        if (null != interceptor && type == Type.WEB && interceptor.hasIntercept(method)) {
            interceptor.sendIntercept(method, method_Args, callbackId);
            return "";
        }

        switch (method) {
            case "miniapp.setWindowStyle":
                final String navigationMenuTextStyle =
                    method_Args.optString("navigationMenuTextStyle", "black");
                final String navigationBarTextStyle =
                    method_Args.optString("navigationBarTextStyle", "black");

                ThreadManager.post(2,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (null != host) {
                                // Only the exact value "white" passes true; any other value,
                                // including the "black" default, passes false.
                                host.setWindowStyle("white".equals(navigationBarTextStyle));
                                host.setMenuVisible("white".equals(navigationMenuTextStyle));
                            }
                            callback(callbackId, 0, "success");
                        }
                    });
                return null;
            case "miniapp.setFreeCopyEnable":
                final boolean enable = method_Args.optBoolean("enable", false);
                ThreadManager.post(2,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (null != host) {
                                host.setFreeCopyEnabled(enable);
                            }
                            callback(callbackId, 0, "success");
                        }
                    });
                return null;
            case "uc.createBannerAd":
                // Unlike most ad calls, this runs on the calling thread and returns the ad
                // manager's result directly to JS.
                return getAdManager().createBannerAd(context,
                        method_Args.optString("style"));
            case "uc.showBannerAd":
                getAdManager().showBannerAd(method_Args.optString("instanceId"));
                return null;
            case "uc.hideAllBannerAd":
                ThreadManager.post(2,
                        new Runnable() {
                            @Override
                            public void run() {
                                getAdManager().hideAllBannerAd();
                            }
                        });
                return null;
            case "uc.destroyBannerAd":
                getAdManager().destroyBannerAd(method_Args.optString("instanceId"));
                return null;
            case "uc.showRewardVideoAd":
                ThreadManager.post(2,
                        new Runnable() {
                            @Override
                            public void run() {
                                getAdManager().showRewardVideoAd(callbackId);
                            }
                        });
                return null;
            case "uc.hideBannerAd":
                getAdManager().hideBannerAd(method_Args.optString("instanceId"));
                return null;
            case "uc.showInterstitialAd":
                ThreadManager.post(2,
                        new Runnable() {
                            @Override
                            public void run() {
                                getAdManager().showInterstitialAd(callbackId);
                            }
                        });
                return null;
            case "uc.loadInterstitialAd":
                ThreadManager.post(2,
                        new Runnable() {
                            @Override
                            public void run() {
                                getAdManager().loadInterstitialAd(context, callbackId);
                            }
                        });
                return null;
            case "uc.loadRewardVideoAd":
                ThreadManager.post(2,
                        new Runnable() {
                            @Override
                            public void run() {
                                getAdManager().loadRewardVideoAd(context, callbackId);
                            }
                        });
                return null;
            case "uc.getSystemInfoSync":
                // The fullscreen flag selects the cutout-based safe area over the fallback in
                // GameSystemInfo.
                return GameSystemInfo.getInstance(context,
                        host.isFullscreen()).toString();
            case "uc.getSystemInfo":
                callback(callbackId, 0, GameSystemInfo.getInstance(context,
                        host.isFullscreen()).toString());
                return null;
            case "uc.getAppInfo":
                callback(callbackId, 0, GameAppInfo.getInstance(context, host.getMiniProgramInfo()).toString());
                return null;
            case "uc.requestScreenOrientation":
                // A refused orientation change is reported with status 3 and a null result.
                boolean success = host.setOrientation(method_Args.optInt("orientaiton"));
                callback(callbackId, success ? 0 : 3, null);
                return null;
            case "uc.getLaunchOptionsSync":
                return host.buildLaunchOptions().toString();
            case "uc.udpateAdLayerVisibility":
                final int visibleState = method_Args.optInt("visible_state");
                ThreadManager.post(2,
                        new Runnable() {
                            @Override
                            public void run() {
                                // Only 0 makes the ad layer invisible; a missing visible_state
                                // also reads as 0 and hides it, while any other number shows it.
                                getAdManager().setAdVisibility(visibleState == 0 ? View.INVISIBLE : View.VISIBLE);
                            }
                        });
                return null;
            case "device.setKeepScreenOn":
                final boolean keepScreenOn = method_Args.optBoolean("keepScreenOn", false);
                ThreadManager.post(2,
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != host) {
                                    host.setKeepScreenOn(keepScreenOn);
                                }
                                callback(callbackId, 0, "success");
                            }
                        });
                return null;
            case "uc.registerInterceptMethod":
                if (interceptor != null) {
                    // The names are passed on as one unparsed string.
                    interceptor.addIntercepts(method_Args.optString("methodNames"));
                }
                return null;
            case "uc.unregisterInterceptMethod":
                if (interceptor != null) {
                    interceptor.removeIntercepts(method_Args.optString("methodNames"));
                }
                return null;
            case "uc.setOptionMenu":
                // Success is reported right after dispatching, without waiting on the host.
                host.dispatchMessage(101, method_Args);
                callback(callbackId, 0, "success");
                return null;
            case "uc.showAboutPanel":
                ThreadManager.post(2,
                    new Runnable() {
                        @Override
                        public void run() {
                            host.dispatchMessage(106, null);
                        }
                    });
                // Success is sent at once, before the posted dispatch has run.
                callback(callbackId, 0, "success");
                return null;
            case "uc.reload":
                ThreadManager.post(2,
                    new Runnable() {
                        @Override
                        public void run() {
                            host.dispatchMessage(105, null);
                        }
                    });
                callback(callbackId, 0, "success");
                return null;
            case "uc.exitContainer":
                if (null != host) {
                    // No callback is sent here; the host gets the callbackId and is left to
                    // answer.
                    host.exitContainer(callbackId, method_Args);
                }
                return null;
            default:
                if (null != plugins && !plugins.isEmpty()) {
                    InvokeResult invokeResult = null;
                    // The first plugin whose canHandle accepts the name wins. It gets the raw args
                    // string rather than the parsed object, and its return value, even null, is
                    // handed straight back.
                    for (JsApiHandler plugin : plugins) {
                        if (plugin.canHandle(method)) {
                            invokeResult = new InvokeResult(
                                    plugin.invoke(method, args, callbackId), true);
                            break;
                        }
                    }
                    // A null invokeResult means no plugin claimed the method, so control falls
                    // through to the not-found error.
                    if (null != invokeResult) {
                        return invokeResult.result;
                    }
                }
                callback(callbackId, 2, "invoke method is not found: " + method);
                return null;
        }
    }

    public synchronized void release() {
        if (adManager != null) {
            // Banners are hidden before the reference is dropped; the next ad call then builds a
            // new AdManager through getAdManager.
            adManager.hideAllBannerAd();
            adManager = null;
        }
        if (null != interceptor) {
            // Clears registered interceptions, so later calls go through the normal switch again.
            interceptor.clearIntercepts();
        }
    }

    /**
     * Wraps a plugin's result so that a null return can be told apart from no plugin matching.
     */
    class InvokeResult {
        public InvokeResult(String result, boolean handleResult) {
            this.result = result;
        }

        String result;
    }



}
