/*
 * Fetches one page of recommended articles. withParams stores the url, pageNum and pageSize, and
 * fetchRecArticles writes these plus a random chid into the URL, then signs it with UrlSigner if
 * it contains uc_param_str. It then requests the page, parses it with fastjson into a
 * QkVideoPlayArticleBean and passes that through ThreadManager.E.
 */
package com.alrivik.feature.solvirex.model.search;

import videorequest.TransformListener;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.solvirex.bean.search.QkVideoPlayArticleBean;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.UUID;

import urlsign.UrlSigner;
import solvirex.SolviRexLog;

public class RequestRecVideoPerformer extends TransformListener {
    private int pageSize;
    private int pageNum;

    public static void fetchRecArticles(RequestRecVideoPerformer recVideoPerformer,
                                        ValueCallback<Object> valueCallback) {
        try {
            recVideoPerformer.url = URLUtil.K(recVideoPerformer.url, "pageNum");
            recVideoPerformer.url = URLUtil.K(recVideoPerformer.url, "pageSize");
            recVideoPerformer.url = URLUtil.K(recVideoPerformer.url, "chid");
            // Each name goes through K before b is given its value, and every result replaces the
            // stored url.
            recVideoPerformer.url = URLUtil.b(recVideoPerformer.url, "pageNum",
                    String.valueOf(recVideoPerformer.pageNum), true);
            recVideoPerformer.url = URLUtil.b(recVideoPerformer.url, "pageSize",
                    String.valueOf(recVideoPerformer.pageSize), true);
            recVideoPerformer.url = URLUtil.b(recVideoPerformer.url, "chid",
                    UUID.randomUUID().toString(), true);
            // Signing runs only after all three parameters are written, and any URL without
            // uc_param_str is requested as built.
            if (recVideoPerformer.url.contains("uc_param_str")) {
                recVideoPerformer.url = UrlSigner.sign(recVideoPerformer.url, false, true);
            }
            SolviRexLog.logInfo("RequestRecVideoPerformer", "request:" + recVideoPerformer.url);
            String request = recVideoPerformer.request();
            QkVideoPlayArticleBean bean = JSON.parseObject(request, QkVideoPlayArticleBean.class);
            ThreadManager.E(() -> valueCallback.onReceiveValue(bean));
        } catch (Exception exception) {
            // Here null goes straight to the callback, not through ThreadManager.E, so it runs on
            // the thread that called fetchRecArticles.
            valueCallback.onReceiveValue(null);
        }
    }

    /**
     * Package-private, so outside this package instances come through the factory.
     */
    RequestRecVideoPerformer() {
        super();
    }

    public RequestRecVideoPerformer withParams(String url, int pageNum, int pageSize) {
        this.url = url;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        return this;
    }
}
