/*
 * Creates web views, reuses prerendered ones when the URL or the caller allows it, and keeps a
 * registry of live web views. get decides whether to try PrerenderManager first and falls back to
 * createWebView. createWebView builds the view through the IWebViewFactory module service, assigns
 * a client and records the view. The registry holds weak references in a copy-on-write list, so
 * views can be garbage-collected without an explicit remove, and lookups can iterate while other
 * threads add or remove entries. getWebView, getWebViewList and remove all skip cleared
 * references.
 */
package com.uc.compass.webview;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.export.module.IWebViewFactory;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.compass.service.ModuleServices;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * webView创建、获取、保存管理
 */
public class WebViewManager {
    /**
     * Key in the params map passed to get. A Boolean true stored under it turns on prerender use
     * even when the URL itself does not ask for it.
     */
    public static final String PRARM_KEY_CAN_USE_PRERENDER = "canUsePrerender";

    /**
     * Holder idiom: the singleton is built on the first getInstance call, and class initialization
     * ensures only one instance is created across threads.
     */
    private static final class Holder {
        private static final WebViewManager instance = new WebViewManager();
    }

    public static WebViewManager getInstance() {
        return Holder.instance;
    }

    /**
     * Weak references let a web view be collected once nothing else holds it. Stale entries are
     * pruned only when a new view is created; readers simply skip them.
     */
    private final CopyOnWriteArrayList<WeakReference<ICompassWebView>> webViews =
            new CopyOnWriteArrayList<>();

    private WebViewManager() {
    }

    /**
     * 创建新的webView容器
     *
     * @param context Activity
     * @param client  client
     * @param url     url
     * @return ICompassWebView
     */
    @Nullable
    public ICompassWebView createWebView(
            Context context, ICompassWebView.IClient client, String url, Map<String, Object> params) {
        Objects.toString(client);
        Objects.toString(params);
        // With no factory service registered, the method returns null and records nothing.
        IWebViewFactory factory = ModuleServices.get(IWebViewFactory.class);
        ICompassWebView webView = null;
        if (factory != null) {
            webView = factory.createWebView(context, params);
            // A null client is replaced by a default CompassWebViewClient.
            webView.setClient(client == null ? new CompassWebViewClient() : client);
            // Iteration runs over a snapshot, so removing entries inside the loop is allowed.
            // Cleared references are pruned before the new view is added, so the list does not
            // fill up with dead entries.
            for (WeakReference<ICompassWebView> ref : webViews) {
                if (ref == null || ref.get() == null) {
                    webViews.remove(ref);
                }
            }
            webViews.add(new WeakReference(webView));
        }
        return webView;
    }

    /**
     * 获取一个WebView，如果有预渲染则返回预渲染的WebView，如果无则创建返回新的WebView
     *
     * @param context Activity
     * @param url     url
     * @return ICompassWebView
     */
    public ICompassWebView get(Context context, String url) {
        return get(context, url, null);
    }

    /**
     * 获取一个WebView，如果有预渲染则返回预渲染的WebView，如果无则创建返回新的WebView
     *
     * @param context Activity
     * @param url     url
     * @param client  client
     * @return ICompassWebView
     */
    public ICompassWebView get(Context context, String url, ICompassWebView.IClient client) {
        return get(context, url, client, null);
    }

    /**
     * 获取一个WebView，如果有预渲染则返回预渲染的WebView，如果无则创建返回新的WebView
     *
     * @param context Activity
     * @param url     url
     * @param client  client
     * @return ICompassWebView
     */
    public ICompassWebView get(Context context, String url, ICompassWebView.IClient client,
                               Map<String, Object> params) {
        boolean usePrerender = false;
        // Only non-empty URLs that HttpUtil accepts as HTTP scheme are checked for a prerender
        // flag through LoadUrlParams.
        if (!TextUtils.isEmpty(url) && HttpUtil.isHttpScheme(url)) {
            usePrerender = new LoadUrlParams(url).usePrerender();
        }

        // The params flag is read only when the URL did not already turn prerendering on. A
        // missing or false value keeps it off, and a value present under this key must be a
        // Boolean.
        if (!usePrerender && params != null) {
            Boolean canUsePrerender = (Boolean) params.get(PRARM_KEY_CAN_USE_PRERENDER);
            usePrerender = canUsePrerender != null && canUsePrerender;
        }

        // This method sets the client only on views it builds through createWebView; a prerendered
        // view is returned as it comes from PrerenderManager.
        ICompassWebView webView = null;
        if (usePrerender) {
            webView = PrerenderManager.getInstance().acquirePrerender(context, url);
        }
        // 无预渲染或者获取失败
        if (webView == null) {
            webView = createWebView(context, client, url, params);
        }
        return webView;
    }

    /**
     * 根据webview id 获取webview 实例
     *
     * @param id webview的hashCode
     * @return 匹配的webview，没有则为null
     */
    public ICompassWebView getWebView(String id) {
        // An id is the decimal string of the wrapper's hashCode, so hashCode 123456 matches id
        // "123456". The first live match is returned, and a null id matches nothing.
        for (WeakReference<ICompassWebView> reference : webViews) {
            if (reference != null && reference.get() != null) {
                ICompassWebView entry = reference.get();
                if (String.valueOf(entry.hashCode()).equals(id)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * 获取当前缓存的webView实例
     *
     * @return List<ICompassWebView>
     */
    public List<ICompassWebView> getWebViewList() {
        // Returns a new list of the views that are live right now; changing it does not change the
        // registry.
        List<ICompassWebView> list = new ArrayList<>();
        for (WeakReference<ICompassWebView> reference : webViews) {
            if (reference != null && reference.get() != null) {
                list.add(reference.get());
            }
        }
        return list;
    }

    /**
     * 移除缓存ewView实例
     *
     * @param webView 要移除的webView
     */
    public void remove(ICompassWebView webView) {
        Objects.toString(webView);
        // Entries are matched by identity, not equals. A view that is not registered leaves the
        // registry unchanged.
        if (webView == null) {
            return;
        }
        WeakReference<ICompassWebView> found = null;
        for (WeakReference<ICompassWebView> reference : webViews) {
            if (reference != null && reference.get() != null && reference.get() == webView) {
                found = reference;
                break;
            }
        }

        if (found != null) {
            // Removing the matched reference itself, so concurrent removals cannot shift it.
            webViews.remove(found);
        }
    }

}
