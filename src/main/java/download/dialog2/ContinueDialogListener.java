/*
 * Click handler for the high-speed download warning. It runs the continue action only on yes, and
 * for yes or no it reports a click statistic built from the download record.
 */
package download.dialog2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import java.util.Map;

public final class ContinueDialogListener implements DialogClickListener {
    public final Runnable continueAction;
    public final DownloadRecord dataModel;

    public ContinueDialogListener(Runnable runnable, DownloadRecord downloadRecord) {
        this.continueAction = runnable;
        this.dataModel = downloadRecord;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 baseProDialog, int i, Object obj) {
        // Yes runs the action first and then reports with button_name continue. No reports cancel
        // without running the action. Any other button id does nothing.
        if (i == ProDialog4.ID_BUTTON_YES) {
            this.continueAction.run();
            Map<String, String> params = this.dataModel.buildStatsMap();
            params.put("button_name", "continue");
            StatAgent.reportClick(WebWindowConstants2.STAT_FAST_DOWN_DIALOG_CLICK, params);
        } else if (i == ProDialog4.ID_BUTTON_NO) {
            Map<String, String> params = this.dataModel.buildStatsMap();
            params.put("button_name", "cancel");
            StatAgent.reportClick(WebWindowConstants2.STAT_FAST_DOWN_DIALOG_CLICK, params);
        }
        // Returns false whichever button was pressed.
        return false;
    }
}
