/*
 * Warning dialog for turning on high-speed download, plus the gate that decides whether to show
 * it. showIfNeeded compares the record's progress with a CMS-configured percentage. Below that
 * percentage the action runs at once. At or above it, a new dialog replaces any earlier one, and
 * its ContinueDialogListener runs the action only on yes. Pad layouts get a centred dialog with a
 * fixed width.
 */
package download.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.ui.prodialog.BaseProDialog;

import java.lang.ref.WeakReference;

public class HighSpeedWarnDialog extends BaseProDialog {
    /**
     * Weakly tracks the last dialog shown, so it can be dismissed without being kept alive.
     */
    private static WeakReference<HighSpeedWarnDialog> instance;

    @Override
    protected int getDialogWidth() {
        if (ActivityStateHelper.isPadLayout()) {
            return DimenUtil.dpToPx(375.0F);
        }
        return super.getDialogWidth();
    }

    @Override
    protected LinearLayout.LayoutParams getButtonLayoutParams(int button, int dialogWidth) {
        LinearLayout.LayoutParams params = super.getButtonLayoutParams(button, dialogWidth);
        // Removes the default vertical margins from button rows.
        params.topMargin = 0;
        params.bottomMargin = 0;
        return params;
    }

    public HighSpeedWarnDialog(Context context) {
        super(context);
        // On pad layouts the window is centred and its bottom corners are rounded as well.
        if (ActivityStateHelper.isPadLayout()) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            setBottomRadiusEnable(true);
        }
        this.addNewRow().addTitle("提示");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = DimenUtil.dpToPx(30F);
        params.topMargin = DimenUtil.dpToPx(20F);
        params.bottomMargin = DimenUtil.dpToPx(30F);
        this.addNewRow().addMessage("开启高速下载，将重启一个新的下载任务，是否继续？", params);
        addNewRow().addYesNoButton("继续开启", "取消");
        int marginTop = DimenUtil.dpToPx(30F);
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkParams.topMargin = marginTop;
        // Adds a last row after the buttons, vertically centred with a 30dp top margin.
        this.addNewRow(Gravity.CENTER_VERTICAL, checkParams);

    }

    public static void showIfNeeded(Context context, DownloadRecord area, Runnable runnable) {
        String url = CloudDriveUrls.backupHomePath;
        String percent = CMSService.getInstance().getParamConfig("cloud_fast_down_warn_percent", "70");
        // A non-numeric config value parses to 0, which lets any progress pass the check.
        int threshold = StringUtils2.parseIntOrDefault(percent, 0);
        // Progress is scaled to a percent and truncated. 0.699 gives 69, which is below the
        // default 70, so the action runs with no dialog. 0.75 gives 75, so the dialog is shown.
        if ((int) (area.getProgress() * 100.0F) >= threshold) {
            if (instance != null) {
                HighSpeedWarnDialog dialog = instance.get();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Clears the reference even when the old dialog was already collected or closed.
                instance = null;
            }

            HighSpeedWarnDialog dialog = new HighSpeedWarnDialog(context);
            dialog.setOnClickListener(new ContinueDialogListener(runnable, area));
            dialog.show();
            instance = new WeakReference<>(dialog);
            // Exposure is reported only when a dialog is actually shown.
            StatAgent.reportExposure(WebWindowConstants2.STAT_FAST_DOWN_DIALOG_SHOW, area.buildStatsMap());
        } else {
            runnable.run();
        }
    }
}
