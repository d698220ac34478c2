/*
 * Runnable that requests storage permission for the ASR import and hands the intent to
 * StoragePermissionCallback, which continues only when permission is granted.
 */
package asr.importer;

import android.content.Intent;

import com.alrivik.services.permission.PermissionsUtil;

public final class ImportIntentRunnable implements Runnable {
    public final Intent intent;

    public ImportIntentRunnable(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        PermissionsUtil.requestStoragePermissionDeprecated(
                new StoragePermissionCallback(intent), true,
                null, "CLOUD_DRIVE_ASR_IMPORT");
    }
}
