/*
 * Clears the older web-core HTTP cache and the app_core_ucmobile data folder when a CMS switch is
 * on. It then deletes the .apolloCache folder whether or not the switch is on.
 */
package app.cache.cleaner;

import com.uc.webview.export.extension.StorageUtils;
import com.alrivik.config.FreePathConfig;

import app.cms.PelreTo;
import app.file2.FileUtils3;
import app.storage4.PathUtils2;
import app.video.VideoUtil;

import java.io.File;

public final class ClearOldCacheTask implements Runnable {

    @Override
    public final void run() {
        // 开关默认开
        if(PelreTo.getBoolean("cms_cleaner_clean_old_u4cache_enable", true)) {
            // LogHttpCacheClearedTask is passed as the callback for this clear and only writes a
            // log line.
            StorageUtils.clearHttpCache(new LogHttpCacheClearedTask());
            String appCoreCachePath = PathUtils2.getDataPath("app_core_ucmobile");
            FileUtils3.deletePath(appCoreCachePath);
        }

        int selectAuto = VideoUtil.SELECT_AUTO;
        try {
            FileUtils3.deleteFile(new File(FreePathConfig.getExternalAppSubDirPath(".apolloCache")));
        } catch (Exception ignore) {
        }
    }
}
