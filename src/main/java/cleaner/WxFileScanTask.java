/*
 * Runnable that lists the entries of one fixed download folder under external storage and wraps
 * each as a MediaItem with an empty DateInfo. It hands the list to a ThirdAppListCleanTask posted
 * through ThreadManager with type 2.
 */
package cleaner;

import app.mediafile.DateInfo;
import app.mediafile.DownloadItem2;
import app.mediafile.MediaItem;

import android.os.Environment;

import com.alrivik.feature.cleaner.thirdapp.tencent.WxScanner;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;

public final class WxFileScanTask implements Runnable {
    public final WxScanner scanner;

    public WxFileScanTask(WxScanner wxScanner) {
        this.scanner = wxScanner;
    }

    @Override
    public final void run() {
        ArrayList arrayList = new ArrayList();
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/android/data/com.tencent.mm/micromsg/download");
        // A missing folder, a null listing or an empty folder all leave the list empty, and that
        // empty list is still posted.
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file2 : listFiles) {
                    DownloadItem2 item = DownloadItem2.fromFile(file2);
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.baseFile = item;
                    mediaItem.video = new DateInfo();
                    arrayList.add(mediaItem);
                }
            }
        }
        ThreadManager.post(2, new ThirdAppListCleanTask(arrayList));
    }
}
