/*
 * Captures an article, a source string and an autoPlay flag. When run, it reports a finished media
 * URL refresh through SolviRexEventSender, together with the article's umsId, playUrl and playInfo
 * url.
 */
package solvirex;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import solvirex.jsapi.SolviRexEventSender;

public final class ReportPlayDetailAltTask implements Runnable {
    public final QkVideoPlayArticle article;
    public final String source;
    public final Boolean autoPlay;

    public ReportPlayDetailAltTask(QkVideoPlayArticle qkVideoPlayArticle, String str, Boolean bool) {
        this.article = qkVideoPlayArticle;
        this.source = str;
        this.autoPlay = bool;
    }

    @Override
    public final void run() {
        QkVideoPlayArticle qkVideoPlayArticle = this.article;
        // autoPlay is unboxed and sent as "1" or "0", so it and article.playInfo must be non-null
        // by the time run executes.
        SolviRexEventSender.notifyFinishRefreshMediaUrl(qkVideoPlayArticle.playInfo.umsId, qkVideoPlayArticle.playUrl, this.source,
                qkVideoPlayArticle.playInfo.url, this.autoPlay ? "1" : "0");
    }
}
