/*
 * Reacts only to changes of "cms_snapshot_keys" by scheduling a CommonTask that calls
 * restoreSnapshotKeys. The new value passed to the callback is not used, because that method reads
 * the setting again itself.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;

import com.uc.compass.base.Settings;
import com.uc.compass.base.task.CommonTask;

public final class SnapshotSettingsListener implements Settings.IListener {
    public final SnapshotInitializer snapshotInitializer;

    public SnapshotSettingsListener(SnapshotInitializer snapshotInitializer) {
        this.snapshotInitializer = snapshotInitializer;
    }

    @Override
    public final void onSettingChange(String key, Object value, String extra) {
        String tag = SnapshotInitializer.TAG;
        SnapshotInitializer initializer = this.snapshotInitializer;
        initializer.getClass();
        if (TextUtils.equals("cms_snapshot_keys", key)) {
            new CommonTask(SnapshotInitializer.TAG, (Runnable) () -> SnapshotInitializer.restoreSnapshotKeys(initializer)).schedule();
        }
    }
}
