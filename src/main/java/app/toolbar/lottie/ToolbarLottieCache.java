/*
 * Maps Lottie URLs to file paths under the app's private files directory and wipes the cached
 * toolbar operation files. Paths take the form root/folder/c/md5-of-url. Computing any path
 * creates the root directory if it is missing, but the folder and c directories below it are not
 * created here.
 */
package app.toolbar.lottie;

import android.app.Application;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.prefs2.PrefsUtil;
import app.util5.Md5Utils;
import app.util5.StringUtils2;

import java.io.File;

public class ToolbarLottieCache {
    public static void clearStaleLottieFiles() {
        // Blanks a stored preference value, then deletes the whole operation folder recursively
        // through the file utility.
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "1C2D8428FF9385EB", "198F56D9AD3984E7", "");
        FileUtils2.delete(new File(getLottieDirectory("cms_quark_toolbar_operation")));
    }

    private static String getLottieDirectory(String folder) {
        Application appContext = AppContextHolder.getApplication();
        String filesPath = appContext.getFilesDir().getAbsolutePath();
        String rootPath = filesPath + File.separator + ".home_toolbar_lottie20240718";
        // Make sure the root cache directory exists
        if (!TextUtils.isEmpty(rootPath)) {
            File rootDir = new File(rootPath);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
        }
        // Surrogate characters are stripped from the folder name before it becomes a path segment.
        return rootPath
                + File.separator + StringUtils2.removeSurrogates(folder)
                + File.separator + "c";
    }

    public static String getLottieFilePath(String folder, String lottieUrl) {
        // A null or empty URL is hashed as the word default, so all such URLs share one file path.
        if (TextUtils.isEmpty(lottieUrl)) {
            lottieUrl = "default";
        }

        String md5 = Md5Utils.stringMd5Hex(lottieUrl);
        return getLottieDirectory(folder) + File.separator + md5;
    }
}
