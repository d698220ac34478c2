package com.alrivik.feature.study.shortcut;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS payload "cms_camera_app_shortcut_handle": the launcher shortcuts of the camera, one item per
 * shortcut (ShortcutManagerTask publishes them as dynamic shortcuts).
 */
public class ShortcutCmsData extends BaseCMSBizData {

    @Keep
    public static class ShortcutCmsItemData {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "icon_url")
        public String iconUrl;

        @JSONField(name = "long_label")
        public String longLabel;

        @JSONField(name = "short_label")
        public String shortLabel;

        @JSONField(name = "camera_tab")
        public String cameraTab;

        /** The camera sub tab (intent extra "key_camera_sub_tab"). */
        @JSONField(name = "camera_sub_tab")
        public String norsaNix;

        @JSONField(name = "entry")
        public String entry;

        @JSONField(name = "jump_url")
        public String jumpUrl;

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

    /** May be null or empty when the CMS delivers no shortcuts. */
    @JSONField(name = "config")
    public List<ShortcutCmsItemData> config;
}
