/*
 * Derives per-item cache paths under the app's files directory and clears them. buildDir yields
 * <files>/<category>/<itemId>/c, and store appends a hashed name to that path. clearCache blanks a
 * preference and then deletes that directory.
 */
package app.storage3;

import android.content.Context;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.prefs2.PrefsUtil;
import app.util5.Md5Utils;
import app.util5.StringUtils2;

import java.io.File;

public class CachePathUtil {

    public static void clearCache(String prefsName, String selectItemIdKey,
                             String itemId, String category) {
        Context context = AppContextHolder.getContext();
        PrefsUtil.putStringIn(context, prefsName, selectItemIdKey, "");
        String cachePath = buildDir(itemId, category);
        File deleteDir = new File(cachePath);
        FileUtils2.delete(deleteDir);
    }

    /**
     * Only <files>/<category> is created here; the item's own directory and the trailing c folder
     * are left for the caller to make.
     */
    private static String buildDir(String itemId, String category) {
        StringBuilder builder = new StringBuilder();
        String rootPath = AppContextHolder.getAppContext().getFilesDir().getAbsolutePath();
        String sep = File.separator;
        String baseDir = rootPath + sep + category;
        File base = null;
        if (!TextUtils.isEmpty(baseDir)) {
            base = new File(baseDir);
            if (!base.exists()) {
                base.mkdirs();
            }
        }
        String cachePath = builder.append(baseDir).append(sep)
                .append(StringUtils2.removeSurrogates(itemId)).append(sep)
                .append("c").toString();
        return cachePath;
    }

    public static String store(String itemId, String url, String category) {
        // An empty or null url falls back to the key "default", so every such call for the same
        // item and category yields one shared file path.
        String key = !TextUtils.isEmpty(url) ? url : "default";
        key = Md5Utils.stringMd5Hex(key);
        String cachePath = buildDir(itemId, category);
        String sep = File.separator;
        // The result is only a path, and no file is written. For example, category img and item 42
        // give <files>/img/42/c/<hash>.
        String cacheFile = cachePath + sep + key;
        return cacheFile;
    }
}
