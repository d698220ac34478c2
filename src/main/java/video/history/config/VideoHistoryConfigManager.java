/*
 * Holds the video history config loaded from the CMS key cms_video_history_jump_and_ui_config. The
 * first getConfig call reads the current data and registers this object as a change listener.
 * After that, onMultiDataChanged replaces the cached entry. Only the first item of the data list
 * is kept, and a default object is returned whenever nothing has been cached.
 */
package video.history.config;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.bookmarkhis.history.push.cms.VideoHistoryConfigData;

import collectionutil.CollectionUtils;

public class VideoHistoryConfigManager implements MultiDataConfigListener<VideoHistoryConfigData> {

    /**
     * Set on the first getConfig call and by later CMS updates. It stays null until a non-empty
     * data list has been seen.
     */
    private VideoHistoryConfigData cachedConfig;
    private boolean initialized = false;

    private VideoHistoryConfigManager() {
    }

    public static VideoHistoryConfigManager getInstance() {
        return VideoHistoryConfigManager.SingletonHolder.INSTANCE;
    }
    
    private static class SingletonHolder {
        static VideoHistoryConfigManager INSTANCE = new VideoHistoryConfigManager();
    }


    /**
     * The lock makes sure the first read and the listener registration happen only once. Later
     * calls skip straight to reading the cache.
     */
    public VideoHistoryConfigData getConfig() {
        synchronized (this) {
            if (!initialized) {
                CMSData<VideoHistoryConfigData> config = CMSService.getInstance().getMultiDataConfig("cms_video_history_jump_and_ui_config", VideoHistoryConfigData.class);
                if (config != null && !CollectionUtils.isEmpty(config.getBizDataList())) {
                    cachedConfig = config.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_video_history_jump_and_ui_config", true, this);
                initialized = true;
            }
        }
        VideoHistoryConfigData result = cachedConfig;
        if (result == null) {
            result = new VideoHistoryConfigData();
            result.uiSwitch = 0;
            result.copyright = 0;
        }
        return result;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<VideoHistoryConfigData> data, boolean fromCache) {
        // An update that is null or has an empty list keeps the previous config instead of
        // clearing it.
        if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
            cachedConfig = data.getBizDataList().get(0);
        }
    }
}
