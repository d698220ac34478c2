package events;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

/**
 * Receives the file Glide downloaded and hands the copy work to a ThreadManager task.
 */
class RecentIconTarget extends SimpleTarget {
    final RecentIconCache cache;
    final String category;
    final String fileName;
    final String url;
    final File targetFile;

    RecentIconTarget(RecentIconCache recentIconCache, File file, String str, String str2, String str3) {
        this.cache = recentIconCache;
        this.targetFile = file;
        this.category = str;
        this.url = str2;
        this.fileName = str3;
    }

    @Override
    public void onResourceReady(Object obj, Transition transition) {
        // This cast holds because IconDownloadTask requests asFile().
        File file = (File) obj;
        File file2 = this.targetFile;
        String str = this.category;
        String str2 = this.url;
        String str3 = this.fileName;
        ThreadManager.execute(new CacheCopyTask(this, file, file2, str, str2, str3));
    }
}
