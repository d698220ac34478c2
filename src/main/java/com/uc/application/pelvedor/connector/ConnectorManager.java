/*
 * Tracks live connections between web views and their native handlers and pushes page events to
 * them as JSON notifications. Connections sit in a concurrent map under a string id. Most dispatch
 * methods select the connections whose stored web view hash equals the given int, while onResponse
 * matches by the id that WebViewIdUtil gives the node's web view. Every notification goes through
 * sendNotify. The single instance registers itself as a close listener with WebContainerManager,
 * and onWebViewReady then notifies and removes every connection on that view.
 */
package com.uc.application.pelvedor.connector;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.PLWSwitches;
import com.uc.nezha.base.WebContainerManager;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.extension.INetworkDelegate;

import app.connector.ConnectorNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.uc.application.pelvedor.plugin.WebPagePlugin;

import web.view.BrowserWebView;

import webutil.WebViewIdUtil;

/**
 * Description：链接管理类
 */
public class ConnectorManager implements BrowserWebView.WebViewReadyListener {

    /**
     * Shared by all callers, so generateId hands out 0, 1, 2 and so on, in call order.
     */
    private static int idCounter = 0;
    private final Map<String, ConnectorNode> connectors = new ConcurrentHashMap<>();


    private ConnectorManager() {
        WebContainerManager.getInstance().addCloseListener(this);
    }

    public static ConnectorManager getInstance() {
        return ConnectorManager.SingletonHolder.INSTANCE;
    }

    /**
     * @param node    当前匹配的链接
     * @param url     当前的url
     * @param action  阶段名称，例如onWebViewDestroy
     * @param dataObj 附带的数据
     */
    private void sendNotify(ConnectorNode node, String url, String action, JSONObject dataObj) {
        // Extra headers are copied into dataObj first, so url, connectId and action, put
        // afterwards, override any header with the same name. The result looks like
        // {"event":"EVT_Web_Action_Notify","data":{...}}, and nothing is sent when the node has no
        // handler.
        JSONObject response = new JSONObject();
        try {
            BrowserWebView webView = node.getWebView();
            if (webView != null) {
                if (webView.getExtraHeaders() != null && webView.getExtraHeaders().size() > 0) {
                    dataObj.putAll(webView.getExtraHeaders());
                }
            }
            response.put("event", "EVT_Web_Action_Notify");
            dataObj.put("url", url);
            dataObj.put("connectId", node.getConnectId());
            dataObj.put("action", action);

            response.put("data", dataObj);
        } catch (JSONException ex) {
        }
        response.toString();

        if (node.getHandler() != null) {
            node.getHandler().invoke(response);
        }
    }

    @Override
    public void onWebViewReady(BrowserWebView browserWebView) {
        if (browserWebView == null) {
            return;
        }
        // Connections are matched by the view's hashCode, the same int that the dispatch methods
        // compare with each node's webViewHash.
        int webViewHash = browserWebView.hashCode();
        String url = browserWebView.getUrl();
        ArrayList<String> idList = new ArrayList<>();
        // Ids are collected first and removed after the loop, so the map is not changed while it
        // is being walked.
        for (Map.Entry<String, ConnectorNode> entry : connectors.entrySet()) {
            String key = entry.getKey();
            ConnectorNode node = entry.getValue();
            if (node.getWebViewHash() == webViewHash) {
                idList.add(key);
            }
        }
        if (idList.size() > 0) {
            // Notifies every connection on this view once, before any of them is removed.
            this.dispatchAction(webViewHash, url, "onWebViewDestroy");
            for (String key : idList) {
                //关闭连接
                ConnectorNode connectorNode = unregister(key);
                if (connectorNode != null) {
                    connectorNode.reset(); //重置连接的资源
                }
            }
        }
    }

    /**
     * 关闭并移除连接参数与page相同的连接
     */
    public void closeByPage(String page) {
        ArrayList<String> idList = new ArrayList<>();
        // Each matching node is reset during the scan, and removal follows afterwards. A null page
        // matches only nodes whose connect params are also null.
        for (Map.Entry<String, ConnectorNode> entry : connectors.entrySet()) {
            String connectId = entry.getKey();
            ConnectorNode value = entry.getValue();
            String connectParams = value.getConnectParams();
            if (TextUtils.equals(page, connectParams)) {
                value.reset();
                idList.add(connectId);
            }
        }
        if (idList.size() > 0) {
            for (String key : idList) {
                unregister(key);
            }
        }
    }

    public int generateId() {
        return idCounter++;
    }

    public ConnectorNode getConnector(String connectId) {
        return connectors.get(connectId);
    }

    /**
     * True only when a single connection matches all three: connect params, resource dir and web
     * view hash.
     */
    public boolean hasConnector(String connectParams, String connectParams1, int webViewHash) {
        Iterator<Map.Entry<String, ConnectorNode>> iterator = connectors.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ConnectorNode> next = iterator.next();
            ConnectorNode node = next.getValue();
            if (TextUtils.equals(connectParams, node.getConnectParams())
                    && TextUtils.equals(connectParams1, node.getResourceDir())
                    && node.getWebViewHash() == webViewHash) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each connection on the view first gets the lifecycle callback, then an outward notification
     * with an empty data object.
     */
    public void dispatchAction(int webViewHash, String url, String action) {
        Iterator<Map.Entry<String, ConnectorNode>> it = connectors.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ConnectorNode> next = it.next();
            ConnectorNode val = next.getValue();
            if (val.getWebViewHash() == webViewHash) {
                val.onLifeCycleNotify(url, action);
                //对外的Action通知
                sendNotify(val, url, action, new JSONObject());
            }
        }
    }

    /**
     * Like dispatchAction, except the notification data also carries msg and code, for example
     * {"msg":"timeout","code":-2}.
     */
    public void dispatchError(int webViewHash, String url, String action, int code, String msg) {
        Iterator<Map.Entry<String, ConnectorNode>> it = connectors.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ConnectorNode> next = it.next();
            ConnectorNode val = next.getValue();
            if (val.getWebViewHash() == webViewHash) {
                val.onLifeCycleNotify(url, action);
                JSONObject obj = new JSONObject();
                obj.put("msg", msg);
                obj.put("code", code);
                //对外的Action通知
                sendNotify(val, url, action, obj);
            }
        }
    }

    /**
     * Here matching compares the hash string with the webview id of the node's webview.
     */
    public boolean onResponse(String webviewHash, INetworkDelegate.IResponseData responseData, String url, int httpStatusCode, String uNetStatusCode) {
        // matchResult reflects only this connection scan. The plugin hand-off below runs later and
        // does not affect the return value.
        boolean matchResult = false;
        for (Map.Entry<String, ConnectorNode> entry : connectors.entrySet()) {
            ConnectorNode node = entry.getValue();
            BrowserWebView nodeWebView = node.getWebView();
            if (nodeWebView != null && TextUtils.equals(webviewHash, String.valueOf(WebViewIdUtil.getWebViewId(nodeWebView)))) {
                matchResult = true;
                JSONObject dataObj = new JSONObject();
                dataObj.put("http_status_code", httpStatusCode);
                dataObj.put("unet_code", uNetStatusCode);
                sendNotify(node, url, "onResponseReceived", dataObj);
            }
        }
        // When the switch is on, a posted task finds the first open web view whose id string
        // equals webviewHash. It passes the response to that view's WebPagePlugin, if it has one,
        // and then stops searching.
        if (PLWSwitches.isResponseDispatchEnabled()) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    for (BrowserWebView webView : WebContainerManager.getInstance().getAllWebViews()) {
                        String hit = String.valueOf(WebViewIdUtil.getWebViewId(webView));
                        if (!TextUtils.equals(webviewHash, hit)) {
                            continue;
                        }
                        //交给页面插件处理响应
                        WebPagePlugin webPagePlugin = webView.getPlugin(WebPagePlugin.class);
                        if (webPagePlugin != null) {
                            webPagePlugin.onResponseError(responseData, url, httpStatusCode, uNetStatusCode);
                        }
                        break;
                    }
                }
            });
        }
        return matchResult;
    }

    /**
     * Forwards a raw web view event to every connection on the view, without building any JSON
     * notification.
     */
    public void dispatchEvent(int webViewHash, int event, Object params) {
        Iterator<Map.Entry<String, ConnectorNode>> iterator = connectors.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ConnectorNode> next = iterator.next();
            ConnectorNode value = next.getValue();
            if (value.getWebViewHash() == webViewHash) {
                value.onWebViewEvent(event, params);
            }
        }
    }

    /**
     * Registering again with the same key replaces the earlier node.
     */
    public void register(String webviewHash, ConnectorNode node) {
        connectors.put(webviewHash, node);
    }

    /**
     * Returns the removed node, or null when the key was not registered.
     */
    public ConnectorNode unregister(String webviewHash) {
        return connectors.remove(webviewHash);
    }

    /**
     * The instance is created on the first getInstance call, when this holder class is
     * initialized.
     */
    private static class SingletonHolder {
        public static final ConnectorManager INSTANCE = new ConnectorManager();
    }

}
