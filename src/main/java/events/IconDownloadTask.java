/*
 * Started by RecentIconCache.cacheIcon when an icon file is missing or empty, it asks Glide, using
 * the application context, to fetch the url as a File. The result goes to a new RecentIconTarget
 * carrying the cache, destination file, category, url and file name, which passes it on to
 * CacheCopyTask.
 */
package events;

import com.bumptech.glide.Glide;

import app.context2.AppContextHolder;

import java.io.File;

public final class IconDownloadTask implements Runnable {
    public final RecentIconCache cache;
    public final String category;
    public final String fileName;
    public final File file;
    public final String url;

    public IconDownloadTask(RecentIconCache recentIconCache, String iconUrl, File file, String iconCategory, String iconFileName) {
        this.cache = recentIconCache;
        this.url = iconUrl;
        this.file = file;
        this.category = iconCategory;
        this.fileName = iconFileName;
    }

    @Override
    public final void run() {
        String iconUrl = this.url;
        File file = this.file;
        String iconCategory = this.category;
        String iconFileName = this.fileName;
        RecentIconCache recentIconCache = this.cache;
        Glide.with(AppContextHolder.getContext())
            .asFile()
            .load(iconUrl)
            .into(new RecentIconTarget(recentIconCache, file, iconCategory, iconUrl, iconFileName));
    }
}
