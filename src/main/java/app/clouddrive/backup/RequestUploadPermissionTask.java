/*
 * Asks for the manage-all-files permission in the cloud drive scene. The grant result goes,
 * together with the stored file map and replace flag, to
 * CloudDriveUploadHelper.onAllFilePermissionResult.
 */
package app.clouddrive.backup;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

import java.util.Map;

public final class RequestUploadPermissionTask implements Runnable {
    public final Map files;
    public final boolean replace;

    public RequestUploadPermissionTask(Map files, boolean replace) {
        this.files = files;
        this.replace = replace;
    }

    @Override
    public final void run() {
        Map files = this.files;
        boolean replace = this.replace;
        ValueCallback callback = (ValueCallback<Boolean>) granted -> CloudDriveUploadHelper.onAllFilePermissionResult(files, replace, granted);
        PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
        // The dialog config skips the rationale, shows the settings guide and uses the permission
        // key Permission_ExternalFile.
        builder.setShowRationale(false);
        builder.setShowSettingGuide(true);
        builder.setPermissionKey("Permission_ExternalFile");
        PermissionsUtil.requestPermission(callback, new PermissionDialogConfig(builder), ManageAllFileScene.CLOUD_DRIVE);
    }
}
