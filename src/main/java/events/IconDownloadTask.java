package events;

import com.bumptech.glide.Glide;

import app.context2.AppContextHolder;

import java.io.File;

/**
 * Fetches the icon URL through Glide as a file. RecentIconTarget then copies that file to the
 * cache path.
 */
public final class IconDownloadTask implements Runnable {
    public final RecentIconCache cache;
    public final String category;
    public final String fileName;
    public final File file;
    public final String url;

    public IconDownloadTask(RecentIconCache recentIconCache, String str, File file, String str2, String str3) {
        this.cache = recentIconCache;
        this.url = str;
        this.file = file;
        this.category = str2;
        this.fileName = str3;
    }

    @Override
    public final void run() {
        String str = this.url;
        File file = this.file;
        String str2 = this.category;
        String str3 = this.fileName;
        RecentIconCache recentIconCache = this.cache;
        // Glide is bound to the application context, so the load is not tied to any screen's
        // lifecycle.
        Glide.with(AppContextHolder.getContext())
            .asFile()
            .load(str)
            .into(new RecentIconTarget(recentIconCache, file, str2, str, str3));
    }
}
