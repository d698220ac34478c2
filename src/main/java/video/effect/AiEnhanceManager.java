/*
 * Holds the AI video-enhancement guide settings for the signed-in account, read from the CMS
 * multi-data config "cms_video_ai_guide_setting". Construction and every syncAccountUid call
 * compare the account uid with the cached one and reload only when it changed. A reload fills the
 * image paths, effect args and guide record that the getters and checks read. The first load for a
 * uid also seeds a per-account remaining-uses count in SettingsManager, which consumeRemainTimes
 * decrements for non-members. Two flags set from outside can force the enhance checks to true.
 */
package video.effect;

import android.text.TextUtils;

import settings.SettingsManager;
import app.video.VideoUtil;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.effect.ApolloAIGuideCmsData;

import java.util.List;

public class AiEnhanceManager {
    /**
     * Starts empty so construction loads for the first non-empty account uid.
     */
    private String currentUid = "";
    private String guideImage = "";
    private String guideImageVertical = "";
    private String intelligentCinemaImage = "";
    private String intelligentCinemaImageVertical = "";
    private String effectArgs = "";
    private boolean overrideEnabled = false;
    private boolean forceEnabled = false;
    /**
     * First CMS record; null until a load finds a non-empty list, and the checks below treat null
     * as disabled or empty.
     */
    private ApolloAIGuideCmsData guideCmsData;

    public AiEnhanceManager() {
        syncAccountUid();
    }

    static class ManagerHolder {
        static AiEnhanceManager instance = new AiEnhanceManager();
    }

    public static AiEnhanceManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * Only the first list entry is used. Each non-empty image name is joined to the save path with
     * a slash, e.g. /cache and g.png give /cache/g.png. Empty names keep the previous value.
     */
    private void loadCmsData(String uid) {
        CMSService cmsService = CMSService.getInstance();
        CMSMultiData<ApolloAIGuideCmsData> multiData =
            cmsService.getMultiDataConfig("cms_video_ai_guide_setting", ApolloAIGuideCmsData.class);
        if (multiData == null) {
            return;
        }
        String torleNiaPath = multiData.getTorleNiaSavePath();
        List<ApolloAIGuideCmsData> apolloAIGuideCmsDataList = multiData.getBizDataList();
        if (apolloAIGuideCmsDataList != null && apolloAIGuideCmsDataList.size() > 0) {
            guideCmsData = apolloAIGuideCmsDataList.get(0);
            if (!TextUtils.isEmpty(guideCmsData.guideImg)) {
                guideImage = torleNiaPath + "/" + guideCmsData.guideImg;
            }
            if (!TextUtils.isEmpty(guideCmsData.guideImgVertical)) {
                guideImageVertical = torleNiaPath + "/" + guideCmsData.guideImgVertical;
            }
            if (!TextUtils.isEmpty(guideCmsData.intelligentCinemaGuideImg)) {
                intelligentCinemaImage = torleNiaPath + "/" + guideCmsData.intelligentCinemaGuideImg;
            }
            if (!TextUtils.isEmpty(guideCmsData.intelligentCinemaGuideImgVertical)) {
                intelligentCinemaImageVertical = torleNiaPath + "/" + guideCmsData.intelligentCinemaGuideImgVertical;
            }
            effectArgs = guideCmsData.apolloEffectArgs;
            // The uid-suffixed flag limits seeding of the free-use count to once per account, e.g.
            // key ai_resolution_cms_flag42 for uid 42.
            if (!SettingsManager.getInstance().getBoolean("ai_resolution_cms_flag" + uid, false)) {
                SettingsManager.getInstance().setBoolean("ai_resolution_cms_flag" + uid, true);
                // Integer.parseInt throws NumberFormatException on a null or non-numeric count,
                // which reaches the syncAccountUid caller.
                int freeUseCount = Integer.parseInt(guideCmsData.freeUseCount);
                // currentUid was set before this load started, so this nested call returns the
                // same uid without loading again.
                SettingsManager.getInstance().setInt("ai_resolution_remain_times" + syncAccountUid(), freeUseCount);
            }
        }
    }

    public boolean isOpen() {
        // Only the exact string "1" counts as open.
        return guideCmsData != null ? "1".equals(guideCmsData.open) : false;
    }

    public boolean isEnabled() {
        return isOpen();
    }

    public String getGuideImage() {
        return guideImage;
    }

    public String getGuideImageVertical() {
        return guideImageVertical;
    }

    public String getGuideCloudUrl() {
        if (guideCmsData != null) {
            // Members get the VIP text passed through VideoUtil.toSvipPlusText, others the free
            // text unchanged; "" when nothing is loaded.
            if (MemberModel.getInstance().isSvipOrZVip()) {
                return VideoUtil.toSvipPlusText(guideCmsData.guideCloudVip);
            } else {
                return guideCmsData.guideCloudFree;
            }
        }
        return "";
    }

    /** The AI guide's CMS switch (cms_video_ai_guide_setting "open"), as VideoEffectManager's condition check names it. */
    public boolean isCmsSwitchOn() {
        return isOpen();
    }

    /** Same as {@link #getGuideImage()}: the landscape guide image. */
    public String getHorizontalGuideImage() {
        return getGuideImage();
    }

    /** Same as {@link #getGuideImageVertical()}: the portrait guide image. */
    public String getVerticalGuideImage() {
        return getGuideImageVertical();
    }

    public String getIntelligentCinemaImage() {
        return intelligentCinemaImage;
    }

    public String getIntelligentCinemaImageVertical() {
        return intelligentCinemaImageVertical;
    }

    public String getIntelligentCinemaCloudUrl() {
        if (guideCmsData != null) {
            // Unlike getGuideCloudUrl, the member text is returned without toSvipPlusText.
            if (MemberModel.getInstance().isSvipOrZVip()) {
                return guideCmsData.guideIntelligentCinemaCloudSVip;
            } else {
                return guideCmsData.guideIntelligentCinemaCloudFree;
            }
        }
        return "";
    }

    public String getEffectArgs() {
        return effectArgs;
    }

    /** Same as {@link #getEffectArgs()}: the filter parameters VideoEffectManager sends with the VideoEnhanced filter. */
    public String getAnimeFilterParams() {
        return getEffectArgs();
    }

    public String syncAccountUid() {
        String accountUid = AccountManager.getInstance().getOrCreateProfile().getUid();
        if (!TextUtils.equals(currentUid, accountUid)) {
            currentUid = accountUid;
            loadCmsData(accountUid);
        }
        return currentUid;
    }

    /**
     * overrideEnabled wins outright. Otherwise every condition must hold, and the filter option
     * counts only when withChanneId is true. For example, a member who saved "1" on a player
     * lacking VideoEnhanced2 gets true without the channel check and false with it.
     */
    public boolean isEnhanceDefault(boolean withChanneId) {
        if (overrideEnabled) {
            return true;
        }
        return MemberModel.getInstance().isSvipOrZVip()
            && guideCmsData != null
            && TextUtils.equals(guideCmsData.persistVideoEnhance, "1")
            && (!withChanneId || VideoUtil.hasFilterOption("VideoEnhanced2"))
            && "1".equals(SettingsManager.getInstance().getString("user_use_video_enhance_as_default", "0"));
    }

    public boolean isEnhanceAvailable() {
        if (forceEnabled || VideoUtil.hasFilterOption("VideoEnhanced2")) {
            return true;
        }
        return false;
    }

    public void consumeRemainTimes() {
        // Members are never charged. An unset count reads as 0, so an unseeded account drops to
        // -1.
        if (!MemberModel.getInstance().isSvipOrZVip()) {
            int remainTimes = SettingsManager.getInstance().getInt("ai_resolution_remain_times" + syncAccountUid(), 0);
            remainTimes -= 1;
            SettingsManager.getInstance().setInt("ai_resolution_remain_times" + syncAccountUid(), remainTimes);
        }
    }

    public void setOverrideEnabled(boolean overrideEnabled) {
        this.overrideEnabled = overrideEnabled;
    }

    public void setForceEnabled(boolean forceEnabled) {
        this.forceEnabled = forceEnabled;
    }

    public void saveEnhanceDefault(boolean isDefault) {
        // Ignored unless persisting is allowed, so isEnhanceDefault keeps reading the last stored
        // choice.
        if (guideCmsData != null && TextUtils.equals(guideCmsData.persistVideoEnhance, "1")) {
            SettingsManager.getInstance().setString("user_use_video_enhance_as_default", isDefault ? "1" : "0");
        }
    }
}
