/*
 * Handles a play URL response for one article: a non-null response copies the URL and expiry date
 * into the article's playInfo and reports true, while a null response reports false.
 */
package miniseries;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesPlayUrlResponse;

public final class PlayInfoUpdater implements ValueCallback<MiniSeriesPlayUrlResponse> {
    public final QkVideoPlayArticle article;
    public final ValueCallback<Boolean> callback;

    public PlayInfoUpdater(QkVideoPlayArticle playArticle, ValueCallback<Boolean> valueCallback) {
        this.article = playArticle;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(MiniSeriesPlayUrlResponse response) {
        // A non-null response must carry non-null data, since getData() is dereferenced without a
        // check.
        if (response != null) {
            QkVideoPlayArticle targetArticle = this.article;
            targetArticle.playInfo.url = response.getData().getUrl();
            targetArticle.playInfo.expireDate = response.getData().getExpireDate();
            // The outer callback may be null; the article is then still updated, but no result is
            // reported.
            if (callback != null) {
                callback.onReceiveValue(Boolean.TRUE);
            }
        } else if (callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }
}
