/*
 * JSON-mapped record for one camera-entrance entry: deep link, bubble text, a numeric show-type
 * code, show and click limits, a source tag and an ExtraStorage holding counters and AI
 * recommendation results. Counter and result mutators create ExtraStorage on first use, while
 * plain getters return 0, false or null when it is absent. Equality and hashing use only deep
 * link, bubble, source and the inherited unique identifier, so counting shows or clicks does not
 * change whether two records match.
 */
package com.alrivik.brivanix.operation;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.feature.homepage.HomepageConfig;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLog;

import java.util.Arrays;

@Keep
public class CmsCameraEntranceData extends AbsCms2ConvertData {

    private String mDeepLink;
    private String mBubble;
    private int mShowType;//0和1是CAMERA，2是FILE_PICK，3是VOICE
    private int mBubbleHomeShowIndex;
    private int mShowTimes;
    private int mClickTimes;
    private boolean enablePredication;
    private ExtraStorage mExtra;

    public @interface SOURCE {
        String CMS = "cms";
        //AI猜想的入口
        String AI_REC = "ai_rec";
        //精准匹配的deeplink
        String DEEPLINK = "deeplink";
    }

    @SOURCE
    private String mSource = SOURCE.CMS;

    public String getDeepLink() {
        return mDeepLink;
    }

    public void setDeepLink(String deepLink) {
        mDeepLink = deepLink;
    }

    public void setBubble(String bubble) {
        mBubble = bubble;
    }

    public String getBubble() {
        return mBubble;
    }

    /**
     * Codes 0 and 1 both mean CAMERA; any code outside 0 to 3, for example 7 or -1, also falls
     * back to CAMERA.
     */
    public HomepageConfig.BubbleShowLocation getShowType() {
        if (mShowType == 0 || mShowType == 1) {
            return HomepageConfig.BubbleShowLocation.CAMERA;
        } else if (mShowType == 2) {
            return HomepageConfig.BubbleShowLocation.FILE_PICK;
        } else if (mShowType == 3) {
            return HomepageConfig.BubbleShowLocation.VOICE;
        }
        return HomepageConfig.BubbleShowLocation.CAMERA;
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    public void setBubbleHomeShowIndex(int bubbleHomeShowIndex) {
        mBubbleHomeShowIndex = bubbleHomeShowIndex;
    }

    public int getBubbleHomeShowIndex() {
        return mBubbleHomeShowIndex;
    }

    public int getShowTimes() {
        return mShowTimes;
    }

    public void setShowTimes(int showTimes) {
        mShowTimes = showTimes;
    }

    public int getClickTimes() {
        return mClickTimes;
    }

    public void setClickTimes(int clickTimes) {
        mClickTimes = clickTimes;
    }

    @SOURCE
    public String getSource() {
        return mSource;
    }

    public void setSource(@SOURCE String source) {
        mSource = source;
    }

    public ExtraStorage getExtra() {
        return mExtra;
    }

    public void setExtra(ExtraStorage extra) {
        mExtra = extra;
    }

    public boolean isEnablePredication() {
        return enablePredication;
    }

    public void setEnablePredication(boolean enablePredication) {
        this.enablePredication = enablePredication;
    }

    public static class ExtraStorage {
        /**
         * The JSONField names are the serialized keys, so renaming the Java fields keeps the
         * stored format.
         */
        @JSONField(name = "has_show_times")
        public int hasShowTimes;
        @JSONField(name = "has_click_times")
        public int hasClickTimes;
        @JSONField(name = "has_show")
        public boolean has_show;//是否展示过
        @JSONField(name = "ai_rec_entry")
        public String aiRecEntry;
        @JSONField(name = "id")
        public String id;
    }

    public int getHasClickTimes() {
        return mExtra == null ? 0 : mExtra.hasClickTimes;
    }

    /**
     * Compares clicks made against the click limit; with no ExtraStorage yet one is created first,
     * so the count is 0. Example: limit 3 and 3 clicks gives true, 2 clicks gives false; a limit
     * of 0 is over from the start.
     */
    public boolean overClickTimes() {
        if (mExtra == null) {
            mExtra = new ExtraStorage();
        }
        CameraBubbleLog.log("camera_bubble", "overClickTimes has:" + mExtra.hasClickTimes + "show:" + mClickTimes);
        return mExtra.hasClickTimes >= mClickTimes;
    }

    public void addClickTime() {
        if (mExtra == null) {
            mExtra = new ExtraStorage();
        }
        mExtra.hasClickTimes++;
    }

    public int getHasShowTime() {
        return mExtra == null ? 0 : mExtra.hasShowTimes;
    }

    /**
     * Same rule for shows: a shown count at or above mShowTimes means the limit is reached, and
     * calling it allocates ExtraStorage if missing.
     */
    public boolean overShowTimes() {
        if (mExtra == null) {
            mExtra = new ExtraStorage();
        }
        CameraBubbleLog.log("camera_bubble", "overShowTimes has:" + mExtra.hasShowTimes + "show:" + mShowTimes);
        return mExtra.hasShowTimes >= mShowTimes;
    }

    /**
     * Increments without a cap; the limit is checked separately by overShowTimes.
     */
    public void addShowTime() {
        if (mExtra == null) {
            mExtra = new ExtraStorage();
        }
        mExtra.hasShowTimes++;
    }

    public boolean hasShown() {
        return mExtra != null && mExtra.has_show;
    }

    public String getAIRecId() {
        return mExtra != null ? mExtra.id : null;
    }

    public String getAiRecEntry() {
        return mExtra != null ? mExtra.aiRecEntry : null;
    }

    public void setHasShown() {
        if (mExtra == null) {
            mExtra = new ExtraStorage();
        }
        mExtra.has_show = true;
    }

    /**
     * Both values are overwritten together, so a null id replaces an earlier one.
     */
    public void updateAiRecResult(String recEntry, String id) {
        if (mExtra == null) {
            mExtra = new ExtraStorage();
        }
        mExtra.aiRecEntry = recEntry;
        mExtra.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CmsCameraEntranceData) {
            CmsCameraEntranceData data = (CmsCameraEntranceData) obj;
            return equals(mDeepLink, data.mDeepLink)
                    && equals(mBubble, data.mBubble)
                    && equals(mSource, data.mSource)
                    && equals(getUniqueIdentifier(), data.getUniqueIdentifier());
        }
        return false;
    }

    /**
     * Null-safe comparison used by equals: two nulls match, a null and a non-null do not.
     */
    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        // Hashes the same four values equals compares, keeping the two consistent for hash-based
        // collections.
        return Arrays.hashCode(new String[] {mDeepLink, mBubble, mSource, getUniqueIdentifier()});
    }
}
