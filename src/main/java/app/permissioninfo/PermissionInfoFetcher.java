/*
 * Posts a signed JSON request for permission information about a download URL and reports the
 * outcome through a Callback2. fetch stores the URL and callback on the instance and passes
 * requestInfo to ThreadManager.execute. requestInfo builds the body and enqueues it with a
 * PermissionInfoCallback, which reads the callback back through getCallback. Because both fields
 * belong to the instance, calling fetch again before a response arrives sends the earlier response
 * to the new callback.
 */
package app.permissioninfo;

import android.text.TextUtils;

import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.UUID;

import codec3.Md5Util;
import org.json.JSONObject;

/**
 *
 * 应用权限说明
 */
public class PermissionInfoFetcher {

    public interface Callback2 {
        void onSuccess(PermissionInfoResult result);
        void onFail(int errCode, String errMsg);
    }

    public static void requestInfo(PermissionInfoFetcher fetcher) {
        // With no callback nothing is sent, since there is nowhere to report the outcome.
        if (fetcher.callback != null) {
            // A null or empty URL fails at once with code -1, and no request is made.
            if (TextUtils.isEmpty(fetcher.url)) {
                fetcher.callback.onFail(-1, "errcode=-1, msg=down url is null");
            } else {
                try {
                    JSONObject param = new JSONObject();
                    param.put("durl", fetcher.url);
                    param.put("id", UUID.randomUUID().toString());
                    param.put("src", "kk");

                    // The sign is the MD5 of a fixed prefix, the URL and a fixed suffix. It goes
                    // into the body and is also appended to the service URL as cache_key.
                    final String key = "secret.sm.serverurl=" + fetcher.url + "YOUR_SIGN_SALT";
                    String sign = Md5Util.stringMd5(key);
                    param.put("sign", sign);

                    // The service address is read from the CMS parameter config, and a default
                    // address is passed with the lookup.
                    final String serviceUrl = CMSService.getInstance().getParamConfig("cms_sixelement_req_service_url", "https://service.example?white_filter=false");
                    final String cacheKeyUrl = URLUtil.appendParam(serviceUrl, "cache_key", sign, true);
                    final byte[] dataBytes = param.toString().getBytes();
                    Http.post(cacheKeyUrl, dataBytes)
                            .contentType("application/json")
                            .enqueue(new PermissionInfoCallback(fetcher));
                } catch (Throwable e) {
                    // Any Throwable while building or enqueueing the request, such as a JSON
                    // error, is reported as code -1.
                    fetcher.callback.onFail(-1, "errcode=-1, msg=request unknown error, " + e.getMessage());
                }
            }
        }
    }

    static Callback2 getCallback(PermissionInfoFetcher fetcher) {
        return fetcher.callback;
    }


    private String url;
    private Callback2 callback;


    public void fetch(String url, Callback2 callback) {
        this.url = url;
        this.callback = callback;
        ThreadManager.execute(() -> requestInfo(this));
    }

}
