/*
 * Reads the cd_scene_perception_enable CMS parameter once and caches it; only the string "1"
 * enables scene perception.
 */
package config;

import com.uc.sdk.cms.CMSService;

/**
 * 用于判断场景感知功能是否启用
 */
public class ScenePerceptionConfig {
    /**
     * -1 means not read yet; once set, later changes to the CMS value are not seen.
     */
    private static int cachedFlag = -1;

    public static boolean isScenePerceptionEnabled() {
        if (cachedFlag == -1) {
            String s = CMSService.getInstance().getParamConfig("cd_scene_perception_enable", "0");
            cachedFlag = "1".equals(s) ? 1 : 0;
        }
        return cachedFlag == 1;
    }
}
