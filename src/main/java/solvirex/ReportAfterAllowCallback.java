/*
 * Takes a Boolean result. When it is true and the article has a playInfo, it posts a
 * ReportPlayRunnable through ThreadManager. The check comes before posting because that task reads
 * fields of playInfo.
 */
package solvirex;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.ucweb.common.util.thread.ThreadManager;

public final class ReportAfterAllowCallback implements ValueCallback {
    public final QkVideoPlayArticle article;

    public ReportAfterAllowCallback(QkVideoPlayArticle article) {
        this.article = article;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        if (((Boolean) obj).booleanValue() && this.article.playInfo != null) {
            ThreadManager.postTask(new ReportPlayRunnable(this.article));
        }
    }
}
