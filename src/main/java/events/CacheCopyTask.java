/*
 * Finishes an icon download: copies the downloaded file to the icon's cache path, deletes that
 * copy if it cannot be decoded as a bitmap, and then schedules RecentIconCache.removeMatchingFiles
 * to clear the category's other icons. RecentIconTarget creates it when Glide delivers the file.
 */
package events;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import app.fileio2.FileUtils2;

import java.io.File;

public final class CacheCopyTask implements Runnable {
    public final File destFile;
    public final String category;
    public final String url;
    public final RecentIconTarget target;
    public final File sourceFile;

    public CacheCopyTask(RecentIconTarget recentIconTarget, File file, File file2, String iconCategory, String iconUrl, String iconFileName) {
        this.target = recentIconTarget;
        this.sourceFile = file;
        this.destFile = file2;
        this.category = iconCategory;
        this.url = iconUrl;
    }

    @Override
    public final void run() {
        File file = this.destFile;
        RecentIconTarget recentIconTarget = this.target;
        File file2 = this.sourceFile;
        // With no downloaded file nothing is copied, but the cleanup below still runs.
        if (file2 != null) {
            try {
                FileUtils2.copyFile(file2.getPath(), file.getAbsolutePath());
            } catch (Exception ignored) {
            }
            // Decoding the copy checks that it is a readable image, so a broken file never remains
            // on disk for loadIcon to find.
            if (BitmapFactory.decodeFile(file.getAbsolutePath()) == null) {
                FileUtils2.deleteFile(file.getAbsolutePath());
            }
        }
        RecentIconCache recentIconCache = recentIconTarget.cache;
        String iconCategory = this.category;
        // Cleanup runs only when both category and url are non-empty, and it is handed to a
        // separate task rather than run inline.
        if (!TextUtils.isEmpty(iconCategory)) {
            String iconUrl = this.url;
            if (!TextUtils.isEmpty(iconUrl)) {
                ThreadManager.execute(() -> RecentIconCache.removeMatchingFiles(recentIconCache, iconCategory, iconUrl));
            }
        }
    }
}
