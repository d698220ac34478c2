/*
 * Answers three Flutter method-channel calls: it returns an audio download directory under the app
 * root, confirms a downloaded file with a toast, and checks or requests storage permission.
 */
package app.tellenor;

import androidx.annotation.NonNull;

import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.toast.ToastManager;

import app.file2.FileUtils3;
import app.task.AppPaths;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

public class TelleNorFileHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getDownloadDir": {
                String downloadDir = AppPaths.getRootPath() + "/tellenor/audio";
                // The directory is created before its path is returned, so the caller can write
                // into it at once.
                FileUtils3.makeDirs(downloadDir);
                result.success(downloadDir);
                break;
            }
            case "viewFile": {
                String nativePath = call.argument("filePath");
                // A missing file completes the call without showing anything.
                if (!new File(nativePath).exists()) {
                    result.success(null);
                    return;
                }
                // The toast shows the path from the first occurrence of the marker substring to
                // the end, after a downloaded-to prefix; 3000 is passed as the toast duration.
                int startIndex = nativePath.indexOf("Quark");
                int endIndex = nativePath.length();
                String showPath = nativePath.substring(startIndex, endIndex);
                ToastManager.getInstance().showToast("已下载到" + showPath, 3000);
                result.success(null);
                break;
            }
            case "checkStoragePermission": {
                if (PermissionsUtil.hasStoragePermission()) {
                    result.success(true);
                } else {
                    // When permission is missing, the reply waits until the request callback
                    // reports whether it was granted.
                    PermissionsUtil.requestStoragePermission(granted ->
                            result.success(granted), true, null, "TelleNor_CheckStoragePermission");
                }
                break;
            }
        }
    }
}
