/*
 * Prepares prefetch requests that ask to be signed. A request carrying an x-uc-sign header has
 * that header removed. When the removed value is non-empty, the URL is signed with an HMAC-SHA1
 * configuration built from the URL's host, its path and that value. The resulting headers go into
 * the request's header map through PrefetchHeaderCallback. Requests without the marker, or with an
 * empty URL or no header map, are left as they are.
 */
package com.alrivik.feature.compass.adapter;

import android.text.TextUtils;

import com.uc.compass.export.module.IPrefetchService;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.webwindow.nezha.service.security.SignatureConfigManager;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;
import com.ucweb.common.util.network.URLUtil;

import java.util.Map;

import net.rendarix.UrlSignatureHelper;

public class PrefetchService implements IPrefetchService {

    private static class SingletonHolder {
        public static final PrefetchService INSTANCE = new PrefetchService();
    }

    public static PrefetchService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void beforePrefetch(IPrefetchService.IRequest request) {
        if (request == null) {
            return;
        }
        String url = request.getUrl();
        if (!TextUtils.isEmpty(url) && request.getHeaders() != null && request.getHeaders().containsKey("x-uc-sign")) {
            // The marker is removed even when its value is empty; in that case no signing happens.
            String sign = request.getHeaders().remove("x-uc-sign");
            if (TextUtils.isEmpty(sign)) {
                return;
            }
            SgiLog.log("compass prefetch sign url:" + url, false);
            Map<String, String> headers = request.getHeaders();
            UrlSignatureHelper.signUrl(url, new SignatureConfig(URLUtil.getHost(url), 0, URLUtil.getPath(url), 0, sign, SignatureConfigManager.SIGNATURE_LEVEL.HMACSHA1_SIGNATURE.getCode()), new PrefetchHeaderCallback(this, headers));
        }
    }

    @Override
    public String getName() {
        return "PrefetchServiceImpl";
    }
}
