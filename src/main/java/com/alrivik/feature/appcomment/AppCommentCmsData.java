/*
 * CMS record for the rating prompt; fastjson fills the annotated fields, while lottiePath is not
 * mapped and is set locally once the animation zip has been extracted.
 */
package com.alrivik.feature.appcomment;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class AppCommentCmsData extends BaseCMSBizData {

    @JSONField(name = "max_count")
    public int maxCount;

    /**
     * Days between prompts, turned into milliseconds by the show check.
     */
    @JSONField(name = "timeGap")
    public int timeGap;


    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "lottie_url")
    public String lottieUrl;

    public String lottiePath;

    public String getDesc() {
        return desc;
    }


    public String getLottiePath() {
        return lottiePath;
    }


    public String getLottieUrl() {
        return lottieUrl;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getTimeGap() {
        return timeGap;
    }
}
