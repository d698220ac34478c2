/*
 * CMS bean holding three guide lists, one for each membership tier, which GardaDexManager chooses
 * between.
 */
package com.alrivik.feature.video.cloud.gardadex;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class VelteFenGuideData extends BaseCMSBizData {
    @JSONField(name = "guide_list")
    public List<GuideItem> guideList;
    @JSONField(name = "svip_guide_list")
    public List<GuideItem> svipGuideList;
    /**
     * Tried first for svip plus members; when it is empty, svipGuideList is used.
     */
    @JSONField(name = "svip_plus_list")
    public List<GuideItem> svipPlusList;


    /**
     * guideImg and lottie start as names relative to the image pack; GardaDexManager adds the
     * pack path in front.
     */
    public static class GuideItem {
        @JSONField(name = "entry_text")
        public String entryText;
        @JSONField(name = "guide_img")
        public String guideImg;
        @JSONField(name = "lottie")
        public String lottie;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "duration")
        public int duration;
        /**
         * The value 1 marks the item that a reset in nextGuideItem starts from.
         */
        @JSONField(name = "guide_type")
        public int guideType;
        @JSONField(name = "manual_close")
        public int manualClose;
        @JSONField(name = "duration_limit")
        public int durationLimit;

    }

}
