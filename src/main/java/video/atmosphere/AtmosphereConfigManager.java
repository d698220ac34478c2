/*
 * Lazily loaded singleton holding the first entry of the atmosphere CMS multi-data config.
 * loadConfig posts getRemoteConfig to ThreadManager only while no config is held, and getConfig
 * calls loadConfig and then returns whatever is held. The first calls may therefore return null.
 */
package video.atmosphere;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.video.atmosphere.AtmosphereConfigData;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

public class AtmosphereConfigManager {

    /**
     * Stays null when the fetch finds no data, so each later getConfig call posts another fetch.
     */
    private volatile AtmosphereConfigData config;

    /**
     * The holder creates the instance on the first getInstance call, passing a null token.
     */
    private static class InstanceHolder {
        private final static AtmosphereConfigManager instance = new AtmosphereConfigManager(null);
    }

    AtmosphereConfigManager(ConstructorToken token) {

    }

    public static AtmosphereConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public void loadConfig() {
        if (config == null) {
            ThreadManager.post(3, this::getRemoteConfig);
        }
    }

    private void getRemoteConfig() {
        CMSMultiData multiDataConfig = CMSService.getInstance().getMultiDataConfig("video_player_atmosphere_config",
                AtmosphereConfigData.class);
        if (multiDataConfig == null || multiDataConfig.getBizDataList().size() <= 0) {
            return;
        }
        String path = multiDataConfig.getTorleNiaSavePath();
        AtmosphereConfigData tmpConfig = (AtmosphereConfigData) multiDataConfig.getBizDataList().get(0);
        // For example, save path "/a/b" and seekbar_thumb "t.png" give "/a/b/t.png" where the
        // separator is "/".
        tmpConfig.seekbar_thumb_path = path + File.separator + tmpConfig.seekbar_thumb;
        // The config is published only after seekbar_thumb_path is filled in.
        config = tmpConfig;

    }

    public AtmosphereConfigData getConfig() {
        loadConfig();
        return config;
    }
}
