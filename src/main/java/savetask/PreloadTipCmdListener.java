package savetask;

import app.clouddrive.preload.CloudDrivePreloadTips;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.OnDialogCmdListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Command listener of the save-success dialog: when the dialog closes, its preload tip is recorded
 * as stopped once (as SniffFloatPagePresenter.onDismiss does for the float page's tip).
 */
public final class PreloadTipCmdListener implements OnDialogCmdListener {
    private CloudDrivePreloadTips.PreloadTip preloadTip;

    public PreloadTipCmdListener(CloudDrivePreloadTips.PreloadTip preloadTip) {
        this.preloadTip = preloadTip;
    }

    @Override
    public void onDialogCmd(ProDialog4 proDialog4, int cmd, int arg, Object obj) {
        if (cmd == AbsProDialog.CMD_DISMISS && this.preloadTip != null) {
            CloudDrivePreloadTips.recordStop(this.preloadTip);
            this.preloadTip = null;
        }
    }
}
