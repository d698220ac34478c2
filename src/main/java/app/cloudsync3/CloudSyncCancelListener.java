/*
 * Click handler for the cloud-sync dialog's cancel button: it closes the dialog it was built with,
 * then reports the acknowledgement through HistoryStats.
 */
package app.cloudsync3;

import android.view.View;

import app.history2.HistoryStats;

public final class CloudSyncCancelListener implements View.OnClickListener {
    public final CloudSyncDialog dialog;


    public CloudSyncCancelListener(CloudSyncDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CloudSyncDialog dialog = this.dialog;
        dialog.dismiss();
        HistoryStats.reportSettingDialogGotIt();
    }
}
