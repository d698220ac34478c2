/*
 * Loads speed-up style configs from the CMS key "videoplayer_speedup_new_config" into one shared
 * instance and answers two lookups over them. isStyleEnabled returns the style flag of the first
 * config whose scene and member-type lists both contain the caller's values. selectTipsConfig
 * picks and keeps the first tips-enabled config for the member type, and only in the rocket scene.
 * getTipsLottiePath and getSvipPlusTipsStart read that kept config, so they return null or 0 until
 * selectTipsConfig has succeeded. Both lookups call loadConfigs first, which fills the list and
 * the save path used to build the lottie paths.
 */
package com.alrivik.feature.video.speedup;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import collectionutil.CollectionUtils;

public class SpeedUpStyleNewConfigManager {
    private String torleNiaPath;
    private List<StyleNewConfigData> styleConfigs;
    private StyleNewConfigData selectedConfig;

    /**
     * Holder idiom: the single instance is created when the holder class is first used.
     */
    static class InstanceHolder {
        private static final SpeedUpStyleNewConfigManager INSTANCE =
            new SpeedUpStyleNewConfigManager(null);

        static SpeedUpStyleNewConfigManager get() {
            return INSTANCE;
        }
    }

    public static SpeedUpStyleNewConfigManager getInstance() {
        return InstanceHolder.get();
    }

    SpeedUpStyleNewConfigManager(SpeedUpConstants constants) {
    }

    public String getTipsLottiePath(boolean isPortrait) {
        if (selectedConfig != null) {
            // Joins the CMS save path and the chosen file name with the platform separator. For
            // example, path "p" and name "a.json" give "p/a.json" on Android.
            return torleNiaPath + File.separator + (isPortrait
                ? selectedConfig.svipPlusTipsPortraitLottie
                : selectedConfig.svipPlusTipsLandscapeLottie);
        }
        return null;
    }

    public long getSvipPlusTipsStart() {
        if (selectedConfig != null) {
            return selectedConfig.svipPlusTipsStart;
        }
        return 0;
    }

    /**
     * Loads only once: styleConfigs becomes non-null before the CMS call, so an empty or missing
     * CMS result is never retried and torleNiaPath stays null.
     */
    private void loadConfigs() {
        if (styleConfigs == null) {
            styleConfigs = new ArrayList<>();
            CMSMultiData<StyleNewConfigData> cmsMultiData = CMSService.getInstance()
                    .getMultiDataConfig("videoplayer_speedup_new_config", StyleNewConfigData.class);
            if (cmsMultiData == null || CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
                return;
            }
            torleNiaPath = cmsMultiData.getTorleNiaSavePath();
            styleConfigs.addAll(cmsMultiData.getBizDataList());
        }
    }

    public boolean isStyleEnabled(boolean isRocketScene, boolean isSvip, boolean isSvipPlus) {
        loadConfigs();
        // Maps the arguments to config codes: the rocket scene is "1", otherwise "0". For member
        // type, SVIP plus "2" takes precedence over SVIP "1", else "3"; so isSvip and isSvipPlus
        // both true give "2".
        String scene = isRocketScene ? StyleNewConfigData.SCENE_CLOUD : StyleNewConfigData.SCENE_WEB;
        String vipType = isSvipPlus ? StyleNewConfigData.MEM_TYPE_SVIP_PLUS
                : isSvip ? StyleNewConfigData.MEM_TYPE_SVIP : StyleNewConfigData.MEM_TYPE_DEFAULT;
        if (!styleConfigs.isEmpty()) {
            for (StyleNewConfigData config : styleConfigs) {
                // Configs missing either list are skipped rather than matched. The first match
                // decides, so the order of the CMS list sets priority; no match, or no configs,
                // gives false.
                if (CollectionUtils.isEmpty(config.videoScene) || CollectionUtils.isEmpty(config.memTypes)) {
                    continue;
                }
                if (config.videoScene.contains(scene) && config.memTypes.contains(vipType)) {
                    return config.styleEnable();
                }
            }
            return false;
        }
        return false;
    }

    public boolean selectTipsConfig(boolean isRocketScene, boolean isSvip, boolean isSvipPlus) {
        loadConfigs();
        String vipType = isSvipPlus ? StyleNewConfigData.MEM_TYPE_SVIP_PLUS
                : isSvip ? StyleNewConfigData.MEM_TYPE_SVIP : StyleNewConfigData.MEM_TYPE_DEFAULT;
        // Selection happens only once. After a config is chosen, later calls return true without
        // checking again, and a non-rocket call never selects. The config's videoScene list is not
        // consulted here.
        if (selectedConfig == null && isRocketScene && !styleConfigs.isEmpty()) {
            for (StyleNewConfigData config : styleConfigs) {
                if (config.svipPlusTipsEnable() && !CollectionUtils.isEmpty(config.memTypes) && config.memTypes.contains(vipType)) {
                    selectedConfig = config;
                    break;
                }
            }
        }
        return selectedConfig != null;
    }

    /**
     * CMS item mapped by fastjson. The list entries and the flags are strings, and "1" means
     * enabled.
     */
    private static class StyleNewConfigData extends BaseCMSBizData {
        public static final String SCENE_WEB = "0";
        public static final String SCENE_CLOUD = "1";

        public static final String MEM_TYPE_DEFAULT = "3";
        public static final String MEM_TYPE_SVIP = "1";
        public static final String MEM_TYPE_SVIP_PLUS = "2";

        @JSONField(name = "video_scene")
        public List<String> videoScene;
        @JSONField(name = "mem_type")
        public List<String> memTypes;

        @JSONField(name = "style_enable")
        public String styleEnable;
        @JSONField(name = "svip_plus_tips_enable")
        public String svipPlusTipsEnable;
        @JSONField(name = "svip_plus_tips_portrait_lottie")
        public String svipPlusTipsPortraitLottie;
        @JSONField(name = "svip_plus_tips_landscape_lottie")
        public String svipPlusTipsLandscapeLottie;
        @JSONField(name = "svip_plus_tips_start")
        public int svipPlusTipsStart;

        /**
         * True only for exactly "1"; null, empty or any other value gives false.
         */
        public boolean styleEnable() {
            return !TextUtils.isEmpty(styleEnable) && TextUtils.equals(styleEnable, "1");
        }

        /**
         * Same rule: only "1" enables, and null gives false.
         */
        public boolean svipPlusTipsEnable() {
            return TextUtils.equals(svipPlusTipsEnable, "1");
        }
    }
}
