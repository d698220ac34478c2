/*
 * Click handler for the cloud-sync dialog's open button: it dismisses the dialog, then broadcasts
 * SHOW_CLOUD_SYNC_SETTING through the EventDispatcher singleton, then records the setting click in
 * HistoryStats.
 */
package app.cloudsync3;

import android.view.View;

import app.history2.HistoryStats;

import message.EventDispatcher;
import message.MessageIds;

public final class CloudSyncConfirmListener implements View.OnClickListener {
    public final CloudSyncDialog dialog;

    public CloudSyncConfirmListener(CloudSyncDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CloudSyncDialog dialog = this.dialog;

        dialog.dismiss();
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_CLOUD_SYNC_SETTING);
        HistoryStats.reportSettingDialogSettingClick();
    }
}
