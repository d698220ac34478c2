package com.uc.base.net.unet;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkManager;

import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Js Bridge manager
 */
public class RmbJsManager {
    private static final String TAG = "RmbJsManager";

    /**
     * Holder idiom: the instance is created on first use of getInstance, and class loading makes
     * it thread-safe.
     */
    private static class Holder {
        static RmbJsManager sInstance;

        static {
            sInstance = new RmbJsManager();
        }
    }

    public static final String JS_REGISTER_CHANNEL_METHOD = "rmb_channel.register";
    public static final String JS_UNREGISTER_CHANNEL_METHOD = "rmb_channel.unregister";
    public static final String JS_REGISTER_TOPIC_METHOD = "rmb_topic.register";
    public static final String JS_UNREGISTER_TOPIC_METHOD = "rmb_topic.unregister";

    /**
     * Concurrent set, since hosts may be added or removed while the bridge checks them from other
     * threads.
     */
    private final Set<String> mAuthorizedHosts = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private RmbJsPluginProvider mProvider;

    /**
     * Injected page script; its API names must match the four constants above, and
     * onMessageReceived is what RmbJsPlugin calls back into.
     */
    private static final String mInjectJs = "!function(){\"use strict\";let e=(e,n)=>{ucapi.invoke(e,Object.assign(n,{success:e=>{},fail:e=>{}}))},n=(e,n,i)=>{let t=e.get(n);void 0!==t&&t(i)},i=new Map,t=new Map,r=new class{constructor(){}registerChannel(n,t,r){i.set(t,n),e(\"rmb_channel.register\",Object.assign({channelId:t},void 0===r?{}:{userId:r}))}unregisterChannel(n){i.delete(n),e(\"rmb_channel.unregister\",{channelId:n})}registerTopic(n,i){t.set(i,n),e(\"rmb_topic.register\",{topicId:i})}unregisterTopic(n){t.delete(n),e(\"rmb_topic.unregister\",{topicId:n})}onMessageReceived(e,r){void 0!==e.channelId?n(i,e.channelId,r):void 0!==e.topicId&&n(t,e.topicId,r)}};window.RmbManager=r}();";

    private RmbJsManager() {

    }

    /**
     * Get instance of Js plugin manager
     * @return RmbJsManager instance
     */
    public static RmbJsManager getInstance() {
        return RmbJsManager.Holder.sInstance;
    }

    /**
     * Enable bridge access for an host
     * @param host 被授权的host
     */
    public void addAuthorizedHost(String host) {
        mAuthorizedHosts.add(host);
    }

    /**
     * Retrieve a RmbJsPlugin according to window id
     * @param id Window id
     * @param handler Handler used to deal with js plugin instance
     */
    public void getJsPlugin(int id, RmbJsHandler.AsyncHandler handler) {
        // Without a provider the handler still runs with null, so the JS caller gets an error
        // result instead of no reply.
        if (mProvider == null) {
            handler.execute(null);
            return;
        }
        mProvider.getRmbJsPluginByWindowId(id, handler);
    }

    /**
     * Get inject JS for T0
     * @param u URL under visit
     * @return Injected JS
     */
    public String getT0Js(URL u) {
        // Pages on unauthorized hosts get no script and so no RmbManager object.
        if (u == null || TextUtils.isEmpty(u.getHost())) {
            return "";
        }
        if (!mAuthorizedHosts.contains(u.getHost())) {
            return "";
        }
        return mInjectJs;
    }

    /**
     * 判断是否开启bridge功能
     * @param host 目标host
     * @return 目标host是否开启bridge功能
     */
    public boolean isHostAuthorized(String host) {
        return mAuthorizedHosts.contains(host);
    }

    /**
     * Register the RMB JS APIs and set the plugin provider
     */
    public void registerJsApi(RmbJsPluginProvider provider) {
        // Register RMB APIs
        JsSdkManager sdkManager = JsSdkManager.getInstance();
        // A new RmbJsHandler is created for each of the four API names.
        sdkManager.registerJsApi(new String[]{JS_REGISTER_CHANNEL_METHOD,
                        JS_UNREGISTER_CHANNEL_METHOD,
                        JS_REGISTER_TOPIC_METHOD,
                        JS_UNREGISTER_TOPIC_METHOD},
                RmbJsHandler::new);

        // Set after registration, so a call arriving in between gets a null plugin.
        mProvider = provider;
    }

    /**
     * 取消指定host的授权
     * @param host 被取消授权的host
     */
    public void removeAuthorizedHost(String host) {
        mAuthorizedHosts.remove(host);
    }

    /**
     * RmbJsPlugin provider
     */
    public interface RmbJsPluginProvider {
        void getRmbJsPluginByWindowId(int windowId, RmbJsHandler.AsyncHandler handler);
    }
}
