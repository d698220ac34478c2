/*
 * Sends the start-of-refresh notification for the stored article, using its playInfo umsId and url
 * plus playUrl. ReportOnAllowCallback checks playInfo for null before posting it.
 */
package solvirex;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import solvirex.jsapi.SolviRexEventSender;

public final class ReportPlayTask implements Runnable {
    public final QkVideoPlayArticle article;

    public ReportPlayTask(QkVideoPlayArticle qkVideoPlayArticle) {
        this.article = qkVideoPlayArticle;
    }

    @Override
    public final void run() {
        QkVideoPlayArticle qkVideoPlayArticle = this.article;
        SolviRexEventSender.notifyStartRefreshMediaUrl(qkVideoPlayArticle.playInfo.umsId, qkVideoPlayArticle.playUrl, qkVideoPlayArticle.playInfo.url);
    }
}
