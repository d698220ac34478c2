/*
 * Launches the system package installer for an APK on disk. It returns false instead of throwing
 * when the context, path or file is missing or the launch fails.
 */
package braravel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkInstaller {
    public static boolean installApk(Context context, String apkFile) {
        if (context == null || TextUtils.isEmpty(apkFile)) {
            return false;
        }
        try {
            File file = new File(apkFile);
            if (!file.exists()) {
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is started from the application context,
            // which has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".adversdk.file.fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 读取使用权限
            context.getApplicationContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.toString();
            return false;
        }
    }
}
