/*
 * Keeps icons downloaded from urls on disk in a per-category recent_icons directory, each file
 * named by the MD5 hex of its url, and holds decoded drawables in memory. cacheIcon starts the
 * download chain IconDownloadTask, RecentIconTarget, CacheCopyTask only when no usable file
 * exists; that chain ends in removeMatchingFiles, which deletes every other entry in the category
 * so at most the current url's icon stays. loadIcon checks memory first, then disk. The single
 * shared instance comes from getInstance.
 */
package events;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.uc.util.BitmapFactoryUtils;
import com.alrivik.config.PathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.util5.Md5Utils;
import app.file2.FileUtils3;

import java.io.File;
import java.util.HashMap;

public class RecentIconCache {
    /**
     * Keyed by category followed directly by the url's MD5 hex; nothing in this class removes
     * entries.
     */
    private HashMap<String, Drawable> iconCache = new HashMap();

    RecentIconCache(CacheToken cacheToken) {
    }

    public static void removeMatchingFiles(RecentIconCache recentIconCache, String category, String url) {
        File file = new File(recentIconCache.getIconDirectory(category));
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        // deletes every cached icon of the category except the one for this url
        File[] listFiles = file.listFiles(new FileNameFilter(Md5Utils.stringMd5Hex(url)));
        // listFiles returns null when the directory cannot be listed, and an empty array when only
        // the kept file exists.
        if (listFiles == null || listFiles.length <= 0) {
            return;
        }
        int length = listFiles.length;
        for (int i = 0; i < length; i++) {
            File file2 = listFiles[i];
            file2.getName();
            // deleteRecursively also clears subdirectories, because the filter selects directories
            // as well as files.
            FileUtils3.deleteRecursively(file2);
        }
    }

    public static RecentIconCache getInstance() {
        return CacheHolder.getInstance();
    }

    private String getIconDirectory(String category) {
        if (TextUtils.isEmpty(category)) {
            // cacheIcon and loadIcon check for an empty category before calling, so only
            // removeMatchingFiles can reach this branch.
            return "";
        }
        return PathConfig.getDirectoryPathOfMain("recent_icons" + File.separator + category);
    }

    public void cacheIcon(String category, String url) {
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(url)) {
            String iconDirectory = getIconDirectory(category);
            String stringMd5Hex = Md5Utils.stringMd5Hex(url);
            File file = new File(iconDirectory, stringMd5Hex);
            // A non-empty readable file counts as cached; a zero-length or unreadable file causes
            // another download.
            if (file.exists() && file.isFile() && file.canRead() && file.length() > 0) {
                return;
            }
            // The download chain finishes asynchronously, so a loadIcon call right after this
            // usually finds no file yet.
            ThreadManager.post(2, new IconDownloadTask(this, url, file, category, stringMd5Hex));
        }
    }

    public Drawable loadIcon(String category, String url) {
        BitmapDrawable bitmapDrawable = null;
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(url)) {
            String stringMd5Hex = Md5Utils.stringMd5Hex(url);
            String cacheKey = category + stringMd5Hex;
            Drawable drawable = iconCache.get(cacheKey);
            if (drawable != null) {
                return drawable;
            }
            try {
                File file = new File(getIconDirectory(category), stringMd5Hex);
                // Missing files and failed decodes are not remembered, so the next call checks the
                // disk again and can pick up a finished download.
                if (!file.exists()) {
                    return null;
                }
                Bitmap decodeFileMt = BitmapFactoryUtils.decodeFile(
                    AppContextHolder.getContext().getResources(),
                    0,
                    file.getAbsolutePath(),
                    null,
                    0.0F,
                    0.0F,
                    false);
                if (decodeFileMt == null) {
                    return null;
                }
                bitmapDrawable = new BitmapDrawable(AppContextHolder.getContext().getResources(), decodeFileMt);
                iconCache.put(cacheKey, bitmapDrawable);
                return bitmapDrawable;
            } catch (Exception e) {
                // bitmapDrawable is null unless the exception happened after it was created, for
                // example in iconCache.put, in which case the drawable is still returned.
                return bitmapDrawable;
            }
        }
        return null;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * once and lazily; it passes a null token.
     */
    private static class CacheHolder {
        private static final RecentIconCache instance = new RecentIconCache(null);

        static RecentIconCache getInstance() {
            return instance;
        }
    }
}
