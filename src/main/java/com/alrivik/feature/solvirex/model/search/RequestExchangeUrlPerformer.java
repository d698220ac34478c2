/*
 * Gets a fresh play URL for one umsId. withParams stores the base url and the id, and
 * fetchExchangeUrl adds umsId and a random chid to the URL, calls the inherited request(), then
 * parses the reply with fastjson into a QkVideoExchangeUrlBean. Both the result and any failure go
 * through ThreadManager.E.
 */
package com.alrivik.feature.solvirex.model.search;

import videorequest.ExchangeUrlFailureTask;
import videorequest.TransformListener;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.solvirex.bean.search.QkVideoExchangeUrlBean;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.UUID;

import solvirex.SolviRexLog;

public class RequestExchangeUrlPerformer extends TransformListener {
    private String umsId;

    /**
     * An exception from URL building, the request or parsing sends ExchangeUrlFailureTask instead
     * of a bean, so callback receives one outcome per call.
     */
    public static void fetchExchangeUrl(RequestExchangeUrlPerformer performer,
                                        ValueCallback callback) {
        try {
            // url添加参数
            performer.url = URLUtil.K(performer.url, "umsId");
            performer.url = URLUtil.K(performer.url, "chid");
            performer.url = URLUtil.b(performer.url, "umsId", performer.umsId, true);
            // A new random UUID is made for each call.
            performer.url = URLUtil.b(performer.url, "chid", UUID.randomUUID().toString(), true);
            SolviRexLog.logInfo("RequestExchangeUrlPerformer", "request:" + performer.url);
            String request = performer.request();
            QkVideoExchangeUrlBean bean = JSON.parseObject(request, QkVideoExchangeUrlBean.class);
            ThreadManager.E(() -> callback.onReceiveValue(bean));
        } catch (Exception exception) {
            ThreadManager.E(new ExchangeUrlFailureTask(callback));
        }
    }

    /**
     * Package-private, so outside this package instances come through the factory.
     */
    RequestExchangeUrlPerformer() {
        super();
    }

    public RequestExchangeUrlPerformer withParams(String url, String umsId) {
        this.url = url;
        this.umsId = umsId;
        return this;
    }
}
