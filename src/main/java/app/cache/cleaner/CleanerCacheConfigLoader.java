/*
 * Loads the cleaner directory config from a CMS parameter on first use and returns that same
 * CleanerCacheConfig on every later call.
 */
package app.cache.cleaner;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.cleaner.quarkapp.CleanerCacheConfig;

public class CleanerCacheConfigLoader {
    /**
     * Volatile so that the unlocked null check sees an object that was fully written under the
     * lock.
     */
    private static volatile CleanerCacheConfig cleanerConfig;

    public static CleanerCacheConfig getCleanerCacheConfig(){
        if(cleanerConfig == null){
            synchronized (CleanerCacheConfigLoader.class){
                if(cleanerConfig == null){
                    try {
                        String configStr = CMSService.getInstance().getParamConfig(
                            "cms_cleaner_manual_cleaner_dirs_config",
                                "{\"sdcardDirList\":[\"files/.video_upload_temp\"]}");
                        cleanerConfig = JSON.parseObject(configStr, CleanerCacheConfig.class);
                    }catch (Exception e){
                        Log.e("CleanerCache", "getFromCMS: ", e);
                    }
                    // A parse error or a null result falls back to an empty CleanerCacheConfig, so
                    // the method never returns null and a failed load is not tried again.
                    if(cleanerConfig == null){
                        cleanerConfig = new CleanerCacheConfig();
                    }
                }
            }
        }
        return  cleanerConfig;
    }
}
