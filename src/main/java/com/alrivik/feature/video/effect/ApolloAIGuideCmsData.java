/*
 * Holds one CMS configuration record for the AI video-effect guide. fastjson binds each JSON key
 * named in @JSONField to a public String field, so counts, durations, flags and argument blobs all
 * arrive as text and callers must parse them. toString gives a bracketed summary of some of the
 * fields.
 */
package com.alrivik.feature.video.effect;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class ApolloAIGuideCmsData extends BaseCMSBizData {
    /**
     * Each field stays null when its key is absent from the delivered JSON, so readers need a null
     * check before parsing.
     */
    @JSONField(name = "open")
    public String open;

    @JSONField(name = "autoPlay")
    public String autoPlay;

    /**
     * A count held as text, so a caller must convert it and handle a non-numeric value.
     */
    @JSONField(name = "freeUseCount")
    public String freeUseCount;

    @JSONField(name = "guideImg")
    public String guideImg;

    @JSONField(name = "guideImgVertical")
    public String guideImgVertical;

    @JSONField(name = "guideTextFreeNotLogin")
    public String guideTextFreeNotLogin;

    @JSONField(name = "guideTextFreeLogin")
    public String guideTextFreeLogin;

    @JSONField(name = "guideTextNormal")
    public String guideTextNormal;

    @JSONField(name = "guideTextVip")
    public String guideTextVip;

    @JSONField(name = "usingTextFree")
    public String usingTextFree;

    @JSONField(name = "usingTextVip")
    public String usingTextVip;

    /**
     * A duration held as text, with no unit enforced here.
     */
    @JSONField(name = "endToastDuration")
    public String endToastDuration;

    @JSONField(name = "apolloEffectArgs")
    public String apolloEffectArgs;

    @JSONField(name = "videoEnhancedArgs")
    public String videoEnhancedArgs;

    @JSONField(name = "cloudTryMode")
    public String cloudTryMode;

    @JSONField(name = "persistVideoEnhance")
    public String persistVideoEnhance;

    @JSONField(name = "guideCloudFree")
    public String guideCloudFree;

    @JSONField(name = "guideCloudVip")
    public String guideCloudVip;

    @JSONField(name = "guideIntelligentCinemaCloudFree")
    public String guideIntelligentCinemaCloudFree;

    /**
     * The JSON key ends in "Vip" while the field ends in "SVip"; binding follows the key, so
     * renaming the field does not change what is read.
     */
    @JSONField(name = "guideIntelligentCinemaCloudVip")
    public String guideIntelligentCinemaCloudSVip;

    // 横屏图片
    @JSONField(name = "intelligentCinemaGuideImg")
    public String intelligentCinemaGuideImg;

    // 竖屏图片
    @JSONField(name = "intelligentCinemaGuideImgVertical")
    public String intelligentCinemaGuideImgVertical;


    @NonNull
    @Override
    public String toString() {
        // The summary leaves out autoPlay, the cloud and intelligent-cinema fields, and
        // persistVideoEnhance, so a log of it cannot show them.
        return "["
                + "open:" + open + ", "
                + " freeUseCount:" + freeUseCount + ", "
                + " guideImg:" + guideImg + ", "
                + " guideImgVertical:" + guideImgVertical + ", "
                + " guideTextFreeNotLogin:" + guideTextFreeNotLogin + ", "
                + " guideTextFreeLogin:" + guideTextFreeLogin + ", "
                + " guideTextNormal:" + guideTextNormal + ", "
                + " guideTextVip:" + guideTextVip + ", "
                + " usingTextFree:" + usingTextFree + ", "
                + " usingTextVip:" + usingTextVip + ", "
                + " endToastDuration:" + endToastDuration + ", "
                + " videoEnhancedArgs:" + apolloEffectArgs + ", "
                + " ]";
    }
}
