/*
 * Glide target that receives the downloaded icon as a File and hands it, together with the
 * destination file, category, url and file name it was built with, to a CacheCopyTask run through
 * ThreadManager.execute.
 */
package events;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

class RecentIconTarget extends SimpleTarget {
    final RecentIconCache cache;
    final String category;
    final String fileName;
    final String url;
    final File targetFile;

    RecentIconTarget(RecentIconCache recentIconCache, File file, String iconCategory, String iconUrl, String iconFileName) {
        this.cache = recentIconCache;
        this.targetFile = file;
        this.category = iconCategory;
        this.url = iconUrl;
        this.fileName = iconFileName;
    }

    @Override
    public void onResourceReady(Object downloadedFile, Transition transition) {
        // The resource is a File because IconDownloadTask requests it with asFile().
        File file = (File) downloadedFile;
        File file2 = this.targetFile;
        String iconCategory = this.category;
        String iconUrl = this.url;
        String iconFileName = this.fileName;
        ThreadManager.execute(new CacheCopyTask(this, file, file2, iconCategory, iconUrl, iconFileName));
    }
}
