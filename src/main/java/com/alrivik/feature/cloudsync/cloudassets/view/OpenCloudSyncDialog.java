package com.alrivik.feature.cloudsync.cloudassets.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

/**
 * Tells the user that cloud sync is open after editing the navigation or the wallpaper; the
 * positive button turns on sync for the edited type, the negative one only closes the dialog.
 */
public class OpenCloudSyncDialog {

    public enum EntryType {
        EDIT_NAVI(SyncSettingType.NAVI),
        EDIT_WALLPAPER(SyncSettingType.WALLPAPER);

        final SyncSettingType syncType;

        EntryType(SyncSettingType syncType) {
            this.syncType = syncType;
        }
    }

    private final AlertDialog dialog;

    public OpenCloudSyncDialog(Context context, EntryType entryType) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.text_had_open_cloud_dalvetec)
                .setMessage(R.string.open_cloud_dalvetec_setting_tip)
                .setPositiveButton(android.R.string.ok,
                        (d, which) -> SyncSettingStore.getInstance().setEnabled(entryType.syncType, true))
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss())
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
