/*
 * Fetches the SVIP privilege panel configuration from cloud CMS once per process, through a
 * singleton, and turns its relative file names into full paths under the directory reported for
 * the downloaded pack. Both loadConfig and isLoaded schedule the same fetch on ThreadManager when
 * nothing is stored yet. The task takes only the first record, rewrites its paths, and then
 * publishes it to the volatile configData field. Until that happens, every getter returns null.
 */
package com.alrivik.feature.video.cloudcms.svip;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoSVipPrivilegePanelModel {

    /**
     * Volatile so that a record stored by the worker task is visible to threads calling the
     * getters.
     */
    private volatile ConfigData configData;

    /**
     * 主动拉一下云控数据
     */
    public void loadConfig() {
        if (configData == null) {
            ThreadManager.r(3, () -> {
                final CMSMultiData<ConfigData> multiData = CMSService.getInstance().getMultiDataConfig(
                        "video_player_svip_privilege_panel_config", ConfigData.class);
                // Only the first record is used; a null result or an empty list leaves configData
                // null, so a later call schedules the fetch again.
                if (multiData != null && multiData.getBizDataList().size() > 0) {
                    String packSavePath = multiData.getTorleNiaSavePath();
                    ConfigData data = multiData.getBizDataList().get(0);
                    // For example, a save path of /pack and an intro value of intro.png become
                    // /pack/intro.png when the separator is /.
                    data.svipplus_intro = packSavePath + File.separator + data.svipplus_intro;
                    data.svipplus_guide = packSavePath + File.separator + data.svipplus_guide;
                    if (data.intro_list != null) {
                        for (ImageData imageData : data.intro_list) {
                            // The list is created only once an entry is seen, so a null or empty
                            // intro_list leaves introFileList null rather than empty.
                            if (data.introFileList == null) {
                                data.introFileList = new ArrayList<>();
                            }
                            data.introFileList.add(packSavePath + File.separator + imageData.imageUrl);
                        }
                    }
                    configData = data;
                }
            });
        }
    }

    public boolean isLoaded(){
        if (configData == null) {
            ThreadManager.r(3, () -> {
                final CMSMultiData<ConfigData> multiData = CMSService.getInstance().getMultiDataConfig(
                        "video_player_svip_privilege_panel_config", ConfigData.class);
                if (multiData != null && multiData.getBizDataList().size() > 0) {
                    String packSavePath = multiData.getTorleNiaSavePath();
                    // configData is published only after the path rewrite finishes, so a reader on
                    // another thread sees fully rewritten fields.
                    ConfigData data = multiData.getBizDataList().get(0);
                    // Repeats the rewrite in loadConfig line for line; a change to either copy
                    // must be made to both, or the stored paths will differ depending on which
                    // method loaded them.
                    data.svipplus_intro = packSavePath + File.separator + data.svipplus_intro;
                    data.svipplus_guide = packSavePath + File.separator + data.svipplus_guide;
                    if (data.intro_list != null) {
                        for (ImageData imageData : data.intro_list) {
                            if (data.introFileList == null) {
                                data.introFileList = new ArrayList<>();
                            }
                            data.introFileList.add(packSavePath + File.separator + imageData.imageUrl);
                        }
                    }
                    configData = data;
                }
            });
        }
        // Reports the field as it stands when this line runs, not the outcome of the task
        // scheduled above.
        return configData != null;
    }

    public List<String> getIntroFileList() {
        // Returns the stored list itself, not a copy, so a caller that modifies it changes what
        // later callers see.
        return configData != null ? configData.introFileList : null;
    }

    public String getSvipplusGuide() {
        return configData != null ? configData.svipplus_guide : null;
    }

    public String getSvipplusIntro() {
        return configData != null ? configData.svipplus_intro : null;
    }

    private VideoSVipPrivilegePanelModel() {
    }

    public static VideoSVipPrivilegePanelModel getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * JVM class initialization builds INSTANCE once, on the first call to getInstance, so no
     * locking is needed to create it.
     */
    private static class InstanceHolder {
        private static final VideoSVipPrivilegePanelModel INSTANCE = new VideoSVipPrivilegePanelModel();

        static VideoSVipPrivilegePanelModel getInstance() {
            return INSTANCE;
        }
    }

    private static class ConfigData extends BaseCMSBizData {
        @JSONField(name = "svipplus_intro")
        public String svipplus_intro;
        @JSONField(name = "svipplus_guide")
        public String svipplus_guide;
        @JSONField(name = "intro_list")
        public List<ImageData> intro_list;
        /**
         * Derived from intro_list during loading and excluded from serialization, so it never
         * appears in JSON output.
         */
        @JSONField(serialize = false)
        public List<String> introFileList;
    }

    private static class ImageData {
        @JSONField(name = "image_url")
        public String imageUrl;
    }
}
