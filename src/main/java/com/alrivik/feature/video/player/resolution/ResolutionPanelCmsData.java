package com.alrivik.feature.video.player.resolution;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.Arrays;

/**
 * Panel configuration delivered by CMS. Flags such as vipStyle and visible arrive as strings, not
 * booleans, and are interpreted elsewhere.
 */
public class ResolutionPanelCmsData extends BaseCMSBizData {

    @JSONField(name = "style")
    public String style;

    @JSONField(name = "hls_highest_resolution")
    public String hlsHighestResolution;

    /**
     * This may be null when the key is absent. Arrays.toString in toString prints "null" for it.
     */
    @JSONField(name = "resolutions")
    public CmsResolutionItem[] resolutionItems;


    public static class CmsResolutionItem {

        @JSONField(name = "resolution")
        public String resolution;

        @JSONField(name = "scene")
        public String scene;

        @JSONField(name = "display_text")
        public String displayText;

        @JSONField(name = "short_text")
        public String shortText;

        @JSONField(name = "desc_text")
        public String descText;

        @JSONField(name = "vipStyle")
        public String vipStyle;

        @JSONField(name = "visible")
        public String visible;


        @NonNull
        @Override
        public String toString() {
            return "CmsResolutionItem{" +
                    "resolution='" + resolution + '\'' +
                    ", scene='" + scene + '\'' +
                    ", displayText='" + displayText + '\'' +
                    ", shortText='" + shortText + '\'' +
                    ", descText='" + descText + '\'' +
                    ", vipStyle='" + vipStyle + '\'' +
                    ", visible='" + visible + '\'' +
                    '}';
        }
    }


    @NonNull
    @Override
    public String toString() {
        return "ResolutionPanelCmsData{" +
                "style='" + style + '\'' +
                ", hlsHighestResolution='" + hlsHighestResolution + '\'' +
                ", resolutionItems=" + Arrays.toString(resolutionItems) +
                '}';
    }

}
