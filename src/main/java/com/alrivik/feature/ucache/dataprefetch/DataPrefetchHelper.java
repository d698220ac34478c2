/*
 * Starts data prefetches through UCacheDataPrefetch while the ucache_dataprefetch_enable setting
 * is 1, which is its default. Each time the library calls back with a URL, the callback signs it
 * and asks the web core to preload it with host-dependent headers. The callback returns early when
 * that URL is invalid or the core is not ready. prefetch simply forwards to prefetchUrl.
 */
package com.alrivik.feature.ucache.dataprefetch;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.uc.ucache.dataprefetch.IDatePrefetchUrlCallback;
import com.uc.ucache.dataprefetch.UCacheDataPrefetch;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.extension.Sdk2CoreHost;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.webcore.WebCoreManager;

import stringcheck.StringHelper;
import urlsign.UrlSigner;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务接入层数据预请求方法
 */
@SuppressWarnings("SpellCheckingInspection")
public class DataPrefetchHelper {
    public static void prefetch(String url) {
        prefetchUrl(url);
    }

    public static void prefetchUrl(String url) {
        // The setting is read on every call, so a new value applies to the next prefetch.
        final boolean dataPrefetchEnabled = CDParamsService.getInstance().getIntParam("ucache_dataprefetch_enable", 1) == 1;
        if (!dataPrefetchEnabled) {
            return;
        }
        UCacheDataPrefetch.getInstance().prefetch(url, new IDatePrefetchUrlCallback() {
            @Override
            public void onDoPrefetch(String curUrl) {
                // 判断输入 curUrl 是否有效、U4 是否初始化完成
                if (!StringHelper.isValid(curUrl)
                        || !WebCoreManager.getInstance().isCoreReady()
                        || Sdk2CoreHost.impl() == null) {
                    return;
                }

                // The signed URL is what gets preloaded, using the same flags as
                // WxInitParamAdapter.expandUcParam.
                String targetUrl = UrlSigner.sign(curUrl, false, true);

                Uri uri = Uri.parse(url);
                Map<String, String> headerMap = new HashMap<>();
                String host = uri.getHost();

                // 按 host 设置请求 header
                headerMap.put("User-Agent", UserAgentManager.getInstance().getUserAgent(1));
                //noinspection IfCanBeSwitch
                if (host.equals("novel-pages.example")) {
                    headerMap.put("Cache-Control", "no-cache");
                } else if (host.equals("news-feed.example")) {
                    headerMap.put("Origin", "https://news-feed.example");
                    headerMap.put("Sec-Fetch-Site", "cross-site");
                    headerMap.put("Sec-Fetch-Mode", "cors");
                }

                // The empty callback discards the response.
                Sdk2CoreHost.impl().preloadResource(targetUrl, 5, 0, headerMap, new ValueCallback<WebResourceResponse>() {

                    @Override
                    public void onReceiveValue(WebResourceResponse value) {
                    }
                });
            }
        });

    }
}
