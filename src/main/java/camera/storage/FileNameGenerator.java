/*
 * Builds a file path inside the public DCIM/Camera directory, turns byte counts into short size
 * strings, and builds and checks account tags made of a fixed prefix plus up to four clipped
 * characters of a name. All methods are static and share no state.
 */
package camera.storage;

import android.os.Environment;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import fileutil.PathUtils;

import common.StorageFallback;

import account.AccountInfo;

import java.io.File;

import text.TextClipper;

public class FileNameGenerator {
   public static String getCameraFilePath(String fileName) {
        String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        File dir = new File(cameraPath);
        // mkdirs runs only when the directory is missing, and a failed mkdirs notifies
        // StorageFallback with the application context before the path is built.
        if (!dir.exists() && !dir.mkdirs()) {
            StorageFallback.onDirectoryUnavailable(AppContextHolder.getContext());
            // the camera path is still used even if it could not be created
            cameraPath = dir.getAbsolutePath();
        }
        return PathUtils.appendPath(cameraPath, fileName);
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        // digitGroups is the whole part of log base 1024 of size and picks the unit letter: for
        // 1536 it is 1, so 1.5 rounds to "2" and the result is "2K", with no space or B.
        int digitGroups = (int) (Math.log(size) / Math.log(1024));
        String value = String.format("%.0f", size / Math.pow(1024, digitGroups));
        return value + "KMGTPE".charAt(digitGroups - 1);
    }

    public static boolean matchesTag(AccountInfo accountInfo) {
        if (accountInfo == null || accountInfo.getName() == null || accountInfo.getTag() == null) {
            return false;
        }
        // A tag matches only when it equals the prefix followed by the name clipped to 4, the same
        // prefix and length that buildTag uses.
        String tag1 = "\u5938\u7236" + TextClipper.clip(accountInfo.getName(), 4);
        return TextUtils.equals(tag1, accountInfo.getTag());
    }

    public static String buildTag(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String text = source.length() > 4 ? TextClipper.clip(source, 4) : source;
        return "\u5938\u7236" + text;
    }
}
