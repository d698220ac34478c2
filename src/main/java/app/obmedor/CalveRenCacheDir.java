/*
 * Builds file paths for cached card data under the app's files directory, and wipes one side of
 * the card cache. Paths nest as base dir, then card name, then a b or c segment chosen by
 * isFunction, then a digest of the card version. getDayNightCachePath adds a day or night leaf
 * below that.
 */
package app.obmedor;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.prefs2.PrefsUtil;
import app.util5.Md5Utils;
import app.util5.StringUtils2;

import java.io.File;

/**
 * 卡片缓存路径
 */
public class CalveRenCacheDir {

    /**
     * 清理卡片缓存
     */
    public static void resetCardCache(boolean isFunction) {
        // Each branch blanks a different key in the same preference store, so the b and c sides
        // are reset independently.
        if (isFunction) {
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "839741E580CC4DA1",
                    "0027FC63DF43C45F40B6144C91E3E4EC", "");
        } else {
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "839741E580CC4DA1",
                    "4C80D7B65CE36178DFF5BBA0720DC508", "");
        }
        // The card name is fixed here, so only the new_function_card subtree for the chosen side
        // is deleted.
        File cardDir = new File(getBaseDir("new_function_card", isFunction));
        FileUtils2.delete(cardDir);
    }

    /**
     * 卡片缓存层级路径：{rootDir}/.integrate20230630/{cardName}/{b(c)}
     * rootDir: AppContextHolder.getApplicationContext().getFilesDir().getAbsolutePath()
     */
    private static String getBaseDir(String cardName, boolean isFunction) {
        StringBuilder sb = new StringBuilder();

        // rootDir 基准路径
        String rootDir = AppContextHolder.getApplicationContext().getFilesDir().getAbsolutePath();
        String baseDir = rootDir + File.separator + ".integrate20230630";

        if (!TextUtils.isEmpty(baseDir)) {
            File baseDirFile = new File(baseDir);
            // Only the shared base directory is created here; the card, side and version levels
            // below it are not.
            if (!baseDirFile.exists()) {
                baseDirFile.mkdirs();
            }
        }

        sb.append(baseDir)
                .append(File.separator)
                // 卡片名
                .append(StringUtils2.removeSurrogates(cardName))
                .append(File.separator)
                // b/c 区分卡片
                .append(isFunction ? "b" : "c");
        return sb.toString();
    }

    /**
     * 本地卡片数据保存路径
     * */
    public static String getCachePath(String cardName, boolean isFunction, String cardVersion) {
        // A null or empty version becomes "default" before Md5Utils.stringMd5Hex is applied. For
        // example, getCachePath("x", true, null) ends in .../x/b/ followed by that helper's output
        // for "default".
        cardVersion = TextUtils.isEmpty(cardVersion) ? "default" : cardVersion;
        cardVersion = Md5Utils.stringMd5Hex(cardVersion);
        return getBaseDir(cardName, isFunction) + File.separator + cardVersion;

    }

    public static String getDayNightCachePath(String cardName, boolean isFunction, String cardVersion, boolean isNight) {
        return getCachePath(cardName, isFunction, cardVersion) + File.separator + (isNight ? "night" : "day");
    }

}
