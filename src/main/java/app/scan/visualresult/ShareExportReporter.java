/*
 * Runnable that reports one share-export result. It builds visual-result parameters from the
 * info's page and the exported page list, then adds timing, file, error and network fields. It
 * compares the exported page count with the expected count and posts the event under code 19999.
 * Any exception is swallowed, so a null info or exportType only drops the event.
 */
package app.scan.visualresult;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.List;
import java.util.Map;

import app.stat4.StatEvent;
import app.stat4.StatKeyPath;

public final class ShareExportReporter implements Runnable {
    public final ExportResultInfo info;
    /**
     * Raw list of exported pages: it is passed to buildStatParams, and its size is compared with
     * expectPageCount.
     */
    public final List pages;
    public final boolean success;
    public final int expectPageCount;

    public ShareExportReporter(ExportResultInfo info, List pages, boolean success, int expectPageCount) {
        this.info = info;
        this.pages = pages;
        this.success = success;
        this.expectPageCount = expectPageCount;
    }

    @Override
    public final void run() {
        final ExportResultInfo info = this.info;
        final List pages = this.pages;
        final boolean success = this.success;
        try {
            Map<String, String> params = VisualResultStats.buildStatParams(info.page, null, pages);
            params.put("success",
                    String.valueOf(success));
            if (info.startTime > 0) {
                params.put("cost_time",
                        String.valueOf(System.currentTimeMillis() - info.startTime));
            }
            params.put("file_name", info.fileName);
            // exportType must be non-null: toString on null throws, and the catch drops the whole
            // event.
            params.put("export_type",
                    info.exportType.toString());
            params.put("err_code",
                    String.valueOf(info.errCode));
            params.put("err_msg", info.errMsg);
            params.put("net_connect",
                    String.valueOf(NetworkUtil.isNetworkConnected()));
            params.put("net_type",
                    String.valueOf(Network.getNetworkType()));
            // A null or empty list counts as zero pages.
            int pageCount = 0;
            if (pages != null && !pages.isEmpty()) {
                pageCount = pages.size();
            }
            int expectPageCount = this.expectPageCount;
            String status = "default";
            // A non-positive expectation gives invalid, equal counts give complete, fewer pages
            // than expected give lack, and more give unknown. For example, expecting 5 and getting
            // 3 gives lack; expecting 2 and getting 4 gives unknown.
            if (expectPageCount <= 0) {
                status = "invalid";
            } else if (expectPageCount == pageCount) {
                status = "complete";
            } else if (expectPageCount > pageCount) {
                status = "lack";
            } else if (expectPageCount < pageCount) {
                status = "unknown";
            }
            params.put("page_num_status", status);
            params.put("expect_page_count",
                    String.valueOf(expectPageCount));
            StatAgent.onCustomEvent(19999,
                    StatEvent.create("page_visual_result", "share_export_result",
                    StatKeyPath.joinWithDots("visual", "result", "share_export", "result")), params);
        } catch (Exception ignore) {
            // ignore
        }
    }
}
