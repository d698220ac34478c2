/*
 * Wipes caches in a fixed order. It deletes several external app folders and clears the network
 * engine's HTTP and host caches. It then deletes directories named in the CMS cleaner config and a
 * few folders under the app data directory. Last, it clears stored geolocation permissions. Each
 * deletion goes through FileUtils3.deletePath, and no step uses another step's result.
 */
package app.cache.cleaner;

import android.content.Context;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.webview.export.GeolocationPermissions;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.cleaner.quarkapp.CleanerCacheConfig;

import collectionutil.CollectionUtils;
import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import app.storage4.PathUtils2;
import app.util5.StringUtils2;

public final class ClearAllCacheTask implements Runnable {

    @Override
    public final void run() {
        FileUtils3.deletePath(FreePathConfig.getExternalCacheDirPath());
        FileUtils3.deletePath(FreePathConfig.getExternalAppSubDirPath("log"));
        FileUtils3.deletePath(FreePathConfig.getExternalAppSubDirPath("uapp_crop"));
        FileUtils3.deletePath(FreePathConfig.getExternalAppSubDirPath("xmaudio"));
        FileUtils3.deletePath(FreePathConfig.getExternalAppSubDirPath("soundtiepian"));
        // The engine may not exist yet; in that case both network cache clears are skipped.
        UnetEngine unetEngine = UnetEngineFactory.getInstance().getEngine();
        if (unetEngine != null) {
            unetEngine.clearHttpCache();
            unetEngine.clearHostCache();
        }
        CleanerCacheConfig cleanerConfig = CleanerCacheConfigLoader.getCleanerCacheConfig();
        if(cleanerConfig != null) {
            // Only names accepted by PathUtils2.isSafeDirName are deleted. dataDirList names
            // resolve through getDataPath and sdcardDirList names through getCachePath.
            if (!CollectionUtils.isEmpty(cleanerConfig.dataDirList)) {
                for (String data : cleanerConfig.dataDirList) {
                    if(PathUtils2.isSafeDirName(data)) {
                        FileUtils3.deletePath(PathUtils2.getDataPath(data));
                    }
                }
            }
            if (!CollectionUtils.isEmpty(cleanerConfig.sdcardDirList)) {
                for (String cache : cleanerConfig.sdcardDirList) {
                    if(PathUtils2.isSafeDirName(cache)) {
                        FileUtils3.deletePath(PathUtils2.getCachePath(cache));
                    }
                }
            }
        }
        Context context = AppContextHolder.getContext();
        String dataPath = null;
        // Any Throwable here, including from a null context, leaves dataPath null. The blank check
        // below then skips all three data-directory deletions.
        try {
            dataPath = context.getApplicationInfo().dataDir;
        }catch (Throwable ignore){
        }
        if(!StringUtils2.isBlank(dataPath)) {
            FileUtils3.deletePath(dataPath + "/main/unzip_net_model");
            FileUtils3.deletePath(dataPath + "/cache/unzip_net_model");
            FileUtils3.deletePath(dataPath + "/main/favicos");
        }
        GeolocationPermissions.getInstance().clearAll();
    }
}
