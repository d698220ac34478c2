package errorpage;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.webwindow.error.bean.QueryItem;
import com.alrivik.feature.webwindow.error.bean.SearchQueryRecommend;
import com.ucweb.common.util.network.URLUtil;

import collectionutil.CollectionUtils;
import codec.UrlCodec;
import urlsign.UrlSigner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks up and caches one recommended search query per failing page URL, so an error page can
 * offer a search in place of the dead link.
 */
public class ErrorPageSearchManager {
    private static final String TAG = "ErrorPageSearchManager";
    // failing page url -> recommended search query
    private final Map<String, String> queryCache = Collections.synchronizedMap(new HashMap<String, String>());

    public static ErrorPageSearchManager getInstance() {
        return InstanceHolder.instance;
    }

    public String getCachedQuery(String url) {
        return queryCache.get(url);
    }

    /**
     * Fires an async request only; the result shows up later through getCachedQuery, and a page
     * built before the response arrives sees null.
     */
    public void preFetchQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Remote switch: any value other than "1" turns off the whole prefetch.
        String error_page_req_enable = CMSService.getInstance().getParamConfig("cms_error_page_search_req_enable", "1");
        if (!"1".equals(error_page_req_enable)) {
            return;
        }
        String error_page_search_cache_enable = CMSService.getInstance().getParamConfig("cms_error_page_search_cache_enable", "1");
        // With caching on, a URL that already has a query is not asked for again; with it off,
        // every call refetches and overwrites.
        if ("1".equals(error_page_search_cache_enable) && queryCache.containsKey(url)) {
            return;
        }
        String reqUrl = CMSService.getInstance().getParamConfig("cms_error_page_search_req_url",
                "https://query-rec.example?app=invalid-page-rec&src=search_query&uc_param_str=frpfvepcutdn");
        if (TextUtils.isEmpty(reqUrl)) {
            return;
        }

        // Signing runs before the url parameter is added, so that parameter is not part of what
        // gets signed.
        reqUrl = UrlSigner.sign(reqUrl, false, false);
        reqUrl = URLUtil.addParam(reqUrl, "url", UrlCodec.encode(url), true);
        Http.get(reqUrl)
                .callback(new HttpSimpleCallback() {
                    @Override
                    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                        try {
                            if (httpResponse == null || !httpResponse.isSuccessful()) {
                                return;
                            }
                            byte[] data = httpResponse.data();
                            // Only the first recommendation is kept, and an empty query is never
                            // stored, so a URL can be requested again after a blank answer.
                            SearchQueryRecommend recommend = JSON.parseObject(new String(data), SearchQueryRecommend.class);
                            if (recommend == null || CollectionUtils.isEmpty(recommend.getData())) {
                                return;
                            }
                            final QueryItem queryItem = recommend.getData().get(0);
                            if (queryItem != null && !TextUtils.isEmpty(queryItem.search_query)) {
                                // Runs on the callback thread while getCachedQuery may read from
                                // another; the map is synchronized, so each access is locked.
                                queryCache.put(url, queryItem.search_query);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "preFetchQueryWord error", e);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpException e) {
                        e.toString();
                    }
                })
                .enqueue();
    }

    /**
     * Holder idiom: the instance is created on first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        static ErrorPageSearchManager instance = new ErrorPageSearchManager();
    }
}
