/*
 * A singleton front for prerendering (preheating) web pages, where each method forwards directly
 * to the PrerenderManager singleton. The nested Policy bits control how a prerendered page is
 * matched and kept. Client is the callback type that callers subclass, and the DEFAULT_ constants
 * supply a type, delay, policy and option for prerender calls.
 */
package com.uc.compass.export.perf;

import android.content.Context;
import android.os.Bundle;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.preheat.PrerenderManager;

/**
 * 预热
 */
public class CompassPrerenderHandler {

    private CompassPrerenderHandler() {
    }

    public static class Holder {
        static CompassPrerenderHandler instance = new CompassPrerenderHandler();
    }

    public static CompassPrerenderHandler instance() {
        return Holder.instance;
    }

    public static final float DEFAULT_PRERENDER_DELAY = 0.0f;
    public static final int DEFAULT_PRERENDER_TYPE = 3;
    public static final int DEFAULT_PRERENDER_POLICY = Policy.NONE;
    /**
     * The default option is RELAY_MODE, bit 0 with value 1, while the default policy NONE is 0
     * with no bits set.
     */
    public static final int DEFAULT_PRERENDER_OPTION = Policy.RELAY_MODE;

    public static abstract class Client extends PrerenderManager.PrerenderClient {

    }

    /**
     * 是否为全屏模式
     */
    public boolean isFullscreen(int prerenderPolicy) {
        // This tests bit 4. For example, FULL_SCREEN | RELAY_MODE is 0x11, and 0x11 & 0x10 = 0x10,
        // which gives true; a policy of 1 gives false.
        return (prerenderPolicy & Policy.FULL_SCREEN) != 0;
    }

    /**
     * 添加全局预热链接, 通过url 进行预热
     */
    public void addGlobalPrerender(Context context, String url, Client client, int type, float delayTime, Bundle option) {
        PrerenderManager.getInstance().addGlobalPrerender(context, url, client, type, delayTime, option);
    }

    /**
     * 添加某一app的预热链接
     * @deprecated 该预热方法已过期
     */
    @Deprecated
    public ICompassWebView addPrerender(com.uc.compass.export.perf.CompassPrerenderHandler.Client client,
                                   Context context, String appId, String appChannel, int prerenderPolicy, int delayTime) {
        return PrerenderManager.getInstance().addPrerender(client, context, appId, appChannel, prerenderPolicy, delayTime);
    }

    /**
     * This overload targets a prerender by Context and app id, and the next one targets a web view
     * instance; both return PrerenderManager's result unchanged.
     */
    public boolean destroyPrerender(Context context, String appId) {
        return PrerenderManager.getInstance().destroyPrerender(context, appId);
    }


    public boolean destroyPrerender(ICompassWebView article) {
        return PrerenderManager.getInstance().destroyPrerender(article);
    }

    /**
     * The bits are independent and can be combined. NONE means no bit is set, for example
     * IGNORE_QUERY | MULTI_RENDER = 4 | 8 = 12.
     */
    public @interface Policy {
        // 默认 normal 模式， 但 query params 匹配
        int NONE = 0;
        // 忽略 Query param 参数变化
        int IGNORE_QUERY = 1 << 2;
        // 前缀匹配，类似于子业务的 appKey 的匹配策略
        int PREFIX_MATCH = 1 << 1;
        // RELAY:非一次性模式/ normal: 一次性模式
        int RELAY_MODE = 1 << 0;
        // 开启多残留，不会自动销毁，一律调用 CompassPrerenderHandler#destroyPrerender 销毁
        int MULTI_RENDER = 1 << 3;
        // 完全屏模式
        int FULL_SCREEN = 1 << 4;
    }

    public @interface Value {
        String RELAY = "relay";
    }

}
