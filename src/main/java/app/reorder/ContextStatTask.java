/*
 * Runnable that builds the context's stat params when it runs, not when it is created, and reports
 * them through ScanPdfStatHelper.showPdfPageManage.
 */
package app.reorder;

import com.alrivik.feature.study.share.ScanPdfStatHelper;

import java.util.HashMap;

public final class ContextStatTask implements Runnable {
    public final ReorderContext context;

    public ContextStatTask(ReorderContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        HashMap<String, String> map = context.buildStatParams();

        ScanPdfStatHelper.showPdfPageManage(map);
    }
}
