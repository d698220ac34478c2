/*
 * Returns the folder for downloads. Under scoped storage it is a subfolder of the public Downloads
 * directory, created if missing; otherwise it is a fixed path under the default sdcard root.
 */
package app.download4;

import android.os.Environment;

import com.alrivik.config.PathConfig;

import placeholder.SafUtils;

import java.io.File;

public class DownloadPathUtil {
    public static String getDownloadDir() {
        if (SafUtils.isScopedStorage()) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/AcmeImages";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }
        return new File(PathConfig.getDefaultSdcard(), "Acme/Download").getAbsolutePath();
    }

}
