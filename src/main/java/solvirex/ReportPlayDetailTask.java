/*
 * Stores an article, a source and an autoPlay flag at construction. run sends them to
 * SolviRexEventSender.notifyFinishRefreshMediaUrl with the article's umsId, playUrl and playInfo
 * url.
 */
package solvirex;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import solvirex.jsapi.SolviRexEventSender;

public final class ReportPlayDetailTask implements Runnable {
    public final QkVideoPlayArticle article;
    public final String source;
    public final Boolean autoPlay;

    public ReportPlayDetailTask(QkVideoPlayArticle qkVideoPlayArticle, String str, Boolean bool) {
        this.article = qkVideoPlayArticle;
        this.source = str;
        this.autoPlay = bool;
    }

    @Override
    public final void run() {
        QkVideoPlayArticle qkVideoPlayArticle = this.article;
        // Needs non-null playInfo and autoPlay; the flag is reduced to the string "1" for true and
        // "0" for false.
        SolviRexEventSender.notifyFinishRefreshMediaUrl(qkVideoPlayArticle.playInfo.umsId, qkVideoPlayArticle.playUrl, this.source,
                qkVideoPlayArticle.playInfo.url, this.autoPlay ? "1" : "0");
    }
}
