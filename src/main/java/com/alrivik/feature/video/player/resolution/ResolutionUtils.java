package com.alrivik.feature.video.player.resolution;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.PlayerCallBackData;

import ai.resolution.tip.AiResolutionTipManager;

import cms.CmsUtil;

import collection.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util5.StringUtils2;

import video.effect.VideoEffectManager;

import app.video.VideoUtil;

public class ResolutionUtils {

    @NonNull
    public static List<Resolution> getDisplayResolutions(@NonNull PlayerCallBackData callBackData) {
        List<Resolution> callbackResolutionList = callBackData.getResolutionList();
        if (CollectionUtils.isEmpty(callbackResolutionList)) {
            return new ArrayList<>();
        }

        // The list is copied so the appended SVIP entry does not alter the callback's own list.
        ArrayList<Resolution> displayResolutions = new ArrayList<>(callbackResolutionList);

        // The SVIP entry is shown only to non-SVIP users, when its text switch is on and
        // intelligent cinema is off.
        boolean shouldShowSvipEntry = !MemberModel.getInstance().isSvipOrZVip() && VideoUtil.isSvipEntryTextEnabled() && !VideoUtil.isIntelligentCinemaEnabled();
        if (shouldShowSvipEntry) {
            Resolution resolution = new Resolution();
            resolution.setDisplayType(2);
            resolution.setDisplayTitle(VideoUtil.getSvipEntryText());
            displayResolutions.add(resolution);
        }
        return displayResolutions;
    }

    /**
     * 以能力和cms为过滤条件，过滤掉部分不需要展示的分辨率，返回最终的分辨率列表
     */
    @NonNull
    public static List<Resolution> filterResolutions(@NonNull PlayerCallBackData callBackData, @Nullable List<Resolution> sourceResolutionList) {
        if (CollectionUtils.isEmpty(sourceResolutionList)) {
            return new ArrayList<>();
        }

        // The list is copied, but the Resolution objects are shared, so the title and VIP setters
        // below mutate the caller's instances.
        ArrayList<Resolution> totalResolutions = new ArrayList<>(sourceResolutionList);

        Resolution dvrResolution = null;
        Iterator<Resolution> iterator = totalResolutions.iterator();

        //摘出杜比视界画质，便于之后重排序
        while (iterator.hasNext()) {
            final Resolution resolution = iterator.next();
            if (resolution != null && TextUtils.equals(resolution.getName(), "dolby_vision")) {
                dvrResolution = resolution;
                iterator.remove();
                break;
            }
        }

        // 满足条件时以首个分辨率克隆出ai分辨率
        if (callBackData.shouldShowAiEffect()) {
            boolean isAiConditionMet = VideoEffectManager.getInstance().checkAiConditions();
            boolean aiExist = containsName(totalResolutions, "ai");
            if (isAiConditionMet && !aiExist && !totalResolutions.isEmpty()) {
                // Index 0 exists because the list is checked to be non-empty after Dolby Vision
                // was removed.
                Resolution cloneLow = totalResolutions.get(0);
                if (cloneLow != null) {
                    final Resolution clonedRes = cloneLow.clone();
                    clonedRes.setOriginName(clonedRes.getName());
                    clonedRes.setName("ai");
                    // The right is "free_limit" while AI trial rights remain, otherwise it falls
                    // back to "svip".
                    clonedRes.setRight(AiResolutionTipManager.INSTANCE.hasRemainingRights() ? "free_limit" : "svip");
                    clonedRes.setSupportAI(true);
                    totalResolutions.add(0, clonedRes);
                }
            }
        }
        if (dvrResolution != null) {
            // Dolby Vision is reinserted ahead of the AI entry, so the final order starts with
            // Dolby Vision, then AI, then the rest.
            totalResolutions.add(0, dvrResolution);
        }

        iterator = totalResolutions.iterator();

        //过滤不可见的分辨率，同时修改相关标题、描述等
        while (iterator.hasNext()) {
            Resolution resolution = iterator.next();
            if (resolution == null) {
                iterator.remove();
            } else {
                // Visibility and all texts come from the CMS panel config, with a separate lookup
                // for live and on-demand sources, except the short text.
                final boolean isVisible = ResolutionPanelConfig.SingletonHolder.instance.isVisible(callBackData.isLiveSource(), resolution.getName());
                if (isVisible) {
                    final boolean isLive = callBackData.isLiveSource();
                    resolution.setDisplayTitle(ResolutionPanelConfig.SingletonHolder.instance.getDisplayText(isLive, resolution.getName()));
                    resolution.setSubDisplayTitle(ResolutionPanelConfig.SingletonHolder.instance.getShortText(false, resolution.getName()));
                    resolution.setDisplayDesc(ResolutionPanelConfig.SingletonHolder.instance.getDescText(isLive, resolution.getName()));
                    resolution.setEntryTitle(ResolutionPanelConfig.SingletonHolder.instance.getResolutionLabel(resolution.getName()));
                    resolution.setVipStyle(ResolutionPanelConfig.SingletonHolder.instance.isVipStyle(isLive, resolution.getName()));
                } else {
                    iterator.remove();
                }
            }
        }
        return totalResolutions;
    }

    public static void applyTrialFallback(List<Resolution> resolutions) {
        if (!CollectionUtils.isEmpty(resolutions)) {
            for (Resolution resolution : resolutions) {
                if (StringUtils2.equalsNullSafe(resolution.getRight(), "trial")) {
                    // Trial rights are replaced by the label when it is non-blank, otherwise by
                    // "svip". Null entries in the list would throw here.
                    resolution.setRight(StringUtils2.isNotBlank(resolution.getLabel()) ? resolution.getLabel() : "svip");
                }
            }
        }
    }

    @Nullable
    public static Resolution findMatchingResolution(@NonNull List<Resolution> resolutionList, Resolution currentResolution) {
        for (Resolution resolution : resolutionList) {
            if (resolution == null) {
                continue;
            }
            // currentResolution must be non-null. Its null name matches the first unnamed
            // resolution.
            if (TextUtils.equals(resolution.getName(), currentResolution.getName())) {
                return resolution;
            }
        }
        return null;
    }

    /**
     * 从给定已经过滤过的分辨率列表中，根据分辨率name获取对应的分辨率，比如页面常用的：“ai ”分辨率
     *
     * @param sourceDisplayResolutionList 已经过滤过的分辨率列表
     * @return Returns null if not found
     */
    @Nullable
    public static Resolution findByName(@NonNull List<Resolution> sourceDisplayResolutionList, String name) {

        for (Resolution resolution : sourceDisplayResolutionList) {
            if (resolution == null) {
                continue;
            }
            if (TextUtils.equals(resolution.getName(), name)) {
                return resolution;
            }
        }
        return null;
    }

    public static boolean hasMultipleResolutions(@NonNull PlayerCallBackData callBackData) {
        // On demand, the result is true only with a known duration, an unsupported direct URL and
        // at least two resolutions. Live sources always return true.
        return (callBackData.getDurationSec() > 0 && !callBackData.isVideoUrlSupported() &&
                callBackData.getResolutionList() != null && callBackData.getResolutionList().size() > 1)
                || callBackData.isLiveSource();
    }

    public static boolean hasTrialResolution(List<Resolution> resolutions) {
        if (!CollectionUtils.isEmpty(resolutions)) {
            for (Resolution resolution : resolutions) {
                if (StringUtils2.equalsNullSafe(resolution.getRight(), "trial")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsName(@NonNull List<Resolution> resolutionList, String name) {
        for (Resolution resolution : resolutionList) {
            if (resolution == null) {
                continue;
            }
            if (TextUtils.equals(resolution.getName(), name)) {
                return true;
            }
        }
        return false;

    }

    public static boolean isSmoothSwitchEnabled() {
        return VideoUtil.isGlobalOptionEnabled("rw.global.feature_smooth_switch_video")
                && CmsUtil.getBoolean("video_resolution_smooth_switch_enable", false);
    }

    /**
     * 移除AI画质后重新过滤分辨率列表
     */
    @NonNull
    public static List<Resolution> filterWithoutAi(@NonNull PlayerCallBackData callBackData, List<Resolution> sourceResolutions) {
        if (CollectionUtils.isEmpty(sourceResolutions)) {
            return new ArrayList<>();
        }
        List<Resolution> resolutionList = new ArrayList<>(sourceResolutions);
        // Only the first "ai" entry is removed, and only from the copy. The list is then filtered
        // again, so a new AI clone is added back if the conditions still hold.
        final Resolution aiResolution = findByName(resolutionList, "ai");
        if (aiResolution != null) {
            resolutionList.remove(aiResolution);
        }
        return filterResolutions(callBackData, resolutionList);
    }

    public static boolean shouldShowEntry(@NonNull PlayerCallBackData callBackData) {
        if (hasMultipleResolutions(callBackData)) {
            // 直播和点播cms开关分别管理
            String cmsKey = callBackData.isLiveSource() ? "cms_player_resolution_entry_show" : "cms_web_player_resolution_entry_show";
            // The entry defaults to visible when the CMS key is absent.
            return CmsUtil.getBoolean(cmsKey, true);
        }
        return false;
    }
}
