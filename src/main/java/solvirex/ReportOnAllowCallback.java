/*
 * Expects a non-null Boolean, since it is cast and unboxed. On true, and only if article.playInfo
 * is set, it posts a ReportPlayTask through ThreadManager, which dereferences playInfo.
 */
package solvirex;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.ucweb.common.util.thread.ThreadManager;

public final class ReportOnAllowCallback implements ValueCallback {
    public final QkVideoPlayArticle article;

    public ReportOnAllowCallback(QkVideoPlayArticle article) {
        this.article = article;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        if (((Boolean) obj).booleanValue() && this.article.playInfo != null) {
            ThreadManager.postTask(new ReportPlayTask(this.article));
        }
    }
}
