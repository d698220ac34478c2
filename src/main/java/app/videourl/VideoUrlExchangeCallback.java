/*
 * Unwraps a URL exchange reply and passes the new video URL on to the wrapped callback, leaving
 * any article untouched.
 */
package app.videourl;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.search.QkVideoExchangeUrlBean;

import solvirex.SolviRexLog;

/**
 * 交换URL回调包装器
 */
public final class VideoUrlExchangeCallback implements ValueCallback {
    public final ValueCallback callback;

    public VideoUrlExchangeCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object o) {
        if (o instanceof QkVideoExchangeUrlBean) {
            QkVideoExchangeUrlBean exchangeUrlBean = (QkVideoExchangeUrlBean) o;
            // Only code 0 with a non-empty url counts as success.
            if (exchangeUrlBean.data != null && exchangeUrlBean.data.code == 0 && !TextUtils.isEmpty(exchangeUrlBean.data.url)) {
                String videoUrl = exchangeUrlBean.data.url;
                SolviRexLog.logInfo("QkVFSearchModel", "exChangeVideoUrlIfExpire should exChangeVideoUrl, url:" + videoUrl);
                if (callback != null) {
                    callback.onReceiveValue(videoUrl);
                }
                return;
            }
        }

        if (callback != null) {
            // Failure is passed as an empty string, never null, so the callback gets a String
            // either way; a null callback is skipped.
            callback.onReceiveValue("");
        }
    }
}
