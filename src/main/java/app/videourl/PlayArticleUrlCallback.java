/*
 * Handles the reply to a video URL exchange for one article. On success it writes the new URL and
 * a fresh expiry into the article's playInfo and reports true to the wrapped callback; otherwise
 * it reports false.
 */
package app.videourl;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.search.QkVideoExchangeUrlBean;

import app.cms.PelreTo;

import solvirex.SolviRexLog;

/**
 * 重写了PlayInfo的URL回调
 */
public final class PlayArticleUrlCallback implements ValueCallback {
    public final QkVideoPlayArticle article;
    public final ValueCallback callback;

    public PlayArticleUrlCallback(QkVideoPlayArticle article, ValueCallback callback) {
        this.article = article;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object o) {
        if (o instanceof QkVideoExchangeUrlBean) {
            QkVideoExchangeUrlBean exchangeUrlBean = (QkVideoExchangeUrlBean) o;
            // Success needs a data block with code 0 and a non-empty url; anything else, including
            // a value that is not the bean, reports false.
            if (exchangeUrlBean.data != null && exchangeUrlBean.data.code == 0 && !TextUtils.isEmpty(exchangeUrlBean.data.url)) {
                article.playInfo.url = exchangeUrlBean.data.url;
                SolviRexLog.logInfo("QkVFSearchModel", "exChangeVideoUrlIfExpire should exChangeVideoUrl, url:" + article.playInfo.url);
                // Expiry is now plus PelreTo.getInt for the duration key, in milliseconds; the
                // default of 1,800,000 ms is 30 minutes.
                article.playInfo.expireDate = System.currentTimeMillis() + PelreTo.getInt("cms_qk_vf_video_effective_duration", 1800000);
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
                return;
            }
        }

        if (callback != null) {
            callback.onReceiveValue(false);
        }
    }
}
