/*
 * Resolves a spoken keyword to a deep link through one shared instance. judgeIntent first asks the
 * deep-link cache. On a hit, it reports the cached link with hit=true and still queries the server
 * to refresh the cache. On a miss, the server answer is the only result. The request URL template
 * is read from shared preferences, with a built-in default, once when the instance is created.
 */
package com.alrivik.feature.voice.intent;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.deeplink.cache.DeepLinkCacheManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.prefs2.SharedPrefs;
import urlsign.UrlSigner;

import java.net.URLEncoder;

public class UserIntentJudger {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserIntentJudger instance;

    private String intentUrl = "";

    public interface ResultCallback {
        /** 得到判断后的相应处理 比如深链的链接 */
        void onResult(String keyword, String url, boolean hit);
    }

    private UserIntentJudger() {
        // Read only here, so a preference change takes effect only for a newly created instance.
        intentUrl = SharedPrefs.getStringIn(AppContextHolder.getAppContext(),
                "8E0FF10FF26513BD", "QK_USER_INTENT_RECOGNITION", "http://voice.example/api/voice?q=%s&uc_param_str=dnntnwvepffrgibijbprsvdsdichme");
    }

    public static UserIntentJudger getInstance() {
        if (instance == null) {
            instance = new UserIntentJudger();
        }
        return instance;
    }

    /** 判断用户的意图
     *  先查深链缓存 命中则直接回调 再请求服务端更新缓存
     * */
    public void judgeIntent(final String keyword, final ResultCallback callback) {
        Logger2.log(keyword);
        Logger2.log(callback);
        DeepLinkCacheManager.getInstance().getLink(keyword, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String link) {
                if (!TextUtils.isEmpty( link)) {
                    // The callback is dereferenced without a null check, so callers must pass one.
                    callback.onResult(keyword, link, true);
                    // A null callback makes JudgeHttpCallback only update the cache, so the caller
                    // is not told twice.
                    fetchIntent( keyword,null);
                } else {
                    fetchIntent(keyword, callback);
                }
            }
        });
    }

    private void fetchIntent(final String keyword, final ResultCallback callback) {
        // Every "%s" in the template is replaced by the URL-encoded keyword; for example, "weather
        // today" becomes "weather+today".
        String url = URLEncoder.encode(keyword);
        Http.get(UrlSigner.appendCommonParams(intentUrl.replace("%s", url), false, true))
                .callback(new JudgeHttpCallback(callback, keyword))
                .enqueue();
    }
}
