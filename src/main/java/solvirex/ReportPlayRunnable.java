/*
 * When run, reports the start of a media URL refresh via
 * SolviRexEventSender.notifyStartRefreshMediaUrl, passing playInfo.umsId, playUrl and
 * playInfo.url. ReportAfterAllowCallback posts it only after confirming playInfo is non-null.
 */
package solvirex;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import solvirex.jsapi.SolviRexEventSender;

public final class ReportPlayRunnable implements Runnable {
    public final QkVideoPlayArticle article;

    public ReportPlayRunnable(QkVideoPlayArticle qkVideoPlayArticle) {
        this.article = qkVideoPlayArticle;
    }

    @Override
    public final void run() {
        QkVideoPlayArticle qkVideoPlayArticle = this.article;
        SolviRexEventSender.notifyStartRefreshMediaUrl(qkVideoPlayArticle.playInfo.umsId, qkVideoPlayArticle.playUrl, qkVideoPlayArticle.playInfo.url);
    }
}
