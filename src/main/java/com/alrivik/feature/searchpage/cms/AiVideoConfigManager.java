/*
 * Serves the AI video panel's settings from the remote config
 * "cms_search_page_ai_video_genneration", with hardcoded fallbacks for most settings. The first
 * getter call runs ensureLoaded, which reads the current config once and registers this singleton
 * as a listener. After that, onMultiDataChanged swaps in newer data. Only the first entry of the
 * config's business list is kept, in videoConfig, together with torleNiaSavePath, the directory
 * that config-supplied icon names are joined under. Each getter returns the configured value when
 * it is present and non-blank or non-empty, and otherwise a built-in default or null.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchpage.aivideo.AiVideoFuncListBuilder;

import app.prefs2.PrefsUtil;
import app.recorder.AudioRecorderManager;
import app.util5.StringUtils2;
import collectionutil.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AiVideoConfigManager implements MultiDataConfigListener<AiVideoData> {
    /**
     * Stays null until a config with at least one entry is seen, either at first load or in a
     * later push; getHeadTailFrameIcon joins icon names under it.
     */
    private String torleNiaSavePath;
    /**
     * First entry of the latest non-empty config list; while it is null, every getter uses its
     * fallback.
     */
    private AiVideoData videoConfig;
    /**
     * Guards ensureLoaded so the initial read and the listener registration happen only once for
     * this singleton.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private AiVideoConfigManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen once even when calls run at the same time.
     */
    private static class InstanceHolder {
        static AiVideoConfigManager INSTANCE = new AiVideoConfigManager();
    }

    public static AiVideoConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The flag is flipped before the read, so an empty first read is not retried here; later data
     * can only arrive through onMultiDataChanged. Because the method is synchronized, a second
     * caller waits until the first has filled the fields, instead of returning while they are
     * still null.
     */
    private synchronized void ensureLoaded() {
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<AiVideoData> cmsData = CMSService.getInstance()
                .getMultiDataConfig("cms_search_page_ai_video_genneration", AiVideoData.class);
        // A missing or empty list leaves both fields untouched, so the getters fall back to their
        // defaults.
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            videoConfig = cmsData.getBizDataList().get(0);
            torleNiaSavePath = cmsData.getTorleNiaSavePath();
        }
        // Registered after the initial read, so later pushes replace the values just loaded.
        CMSService.getInstance().addMultiDataConfigListener("cms_search_page_ai_video_genneration",
                AiVideoData.class, false, this);
    }

    @Override
    public void onMultiDataChanged(String bizId, CMSMultiData<AiVideoData> multiData, boolean isCache) {
        // An empty push is ignored, so the last non-empty config stays in effect rather than
        // reverting to defaults.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            videoConfig = multiData.getBizDataList().get(0);
            torleNiaSavePath = multiData.getTorleNiaSavePath();
        }
    }

    /**
     * Raw display-list string that getFunListData hands to AiVideoFuncListBuilder; null when no
     * config has arrived.
     */
    public String getFuncDisplayList() {
        ensureLoaded();
        if (videoConfig != null) {
            return videoConfig.funcDisplayList;
        }
        return null;
    }

    /**
     * The config list is returned as is. Without one, a new six-entry default list is built on
     * each call, with "origin" as its last entry.
     */
    public List<AiVideoFeatureData> getSizeList() {
        ensureLoaded();
        if (videoConfig != null && !CollectionUtils.isEmpty(videoConfig.sizeList)) {
            return videoConfig.sizeList;
        }
        List<AiVideoFeatureData> list = new ArrayList<>();
        list.add(createFeature("9:16", "9:16", "https://gw.cdn.example/imgextra/i2/O1CN01v8u1ca1DrFaE9SjM8_!!6000000000269-2-tps-72-72.png"));
        list.add(createFeature("3:4", "3:4", "https://gw.cdn.example/imgextra/i3/O1CN01kFuMrS1qw4lreJOFv_!!6000000005559-2-tps-72-72.png"));
        list.add(createFeature("1:1", "1:1", "https://gw.cdn.example/imgextra/i3/O1CN01qrO1yK1sTL9We9YZA_!!6000000005767-2-tps-72-72.png"));
        list.add(createFeature("4:3", "4:3", "https://gw.cdn.example/imgextra/i2/O1CN01iUiECw1rRg6DGrsDN_!!6000000005628-2-tps-72-72.png"));
        list.add(createFeature("16:9", "16:9", "https://gw.cdn.example/imgextra/i2/O1CN01nv2lk81il4KHoLnGb_!!6000000004452-2-tps-72-72.png"));
        list.add(createFeature("原比例", "origin", "https://gw.cdn.example/imgextra/i3/O1CN016b919d1G2MQsBO8Lp_!!6000000000564-2-tps-72-72.png"));
        return list;
    }

    /**
     * Drops the "origin" entry unless AudioRecorderManager reports an active recording; every
     * other entry passes through in its original order. With the six defaults and no recording,
     * five entries come back.
     */
    public List<AiVideoFeatureData> getVisibleSizeList() {
        List<AiVideoFeatureData> sizeList = getSizeList();
        List<AiVideoFeatureData> visibleList = new ArrayList<>();
        for (AiVideoFeatureData sizeData : sizeList) {
            if ("origin".equals(sizeData.id)) {
                if (AudioRecorderManager.INSTANCE.isRecording()) {
                    visibleList.add(sizeData);
                }
            } else {
                visibleList.add(sizeData);
            }
        }
        return visibleList;
    }

    public String getDefaultBgmId() {
        ensureLoaded();
        if (videoConfig != null && !StringUtils2.isBlank(videoConfig.defaultBgmId)) {
            return videoConfig.defaultBgmId;
        }
        return "autoBgm";
    }

    public String getDefaultPolishId() {
        ensureLoaded();
        if (videoConfig != null && !StringUtils2.isBlank(videoConfig.defaultPolishId)) {
            return videoConfig.defaultPolishId;
        }
        return "disableAutoPolish";
    }

    /**
     * The fallback "4:3" is one of the ids in the default size list.
     */
    public String getDefaultSizeId() {
        ensureLoaded();
        if (videoConfig != null && !StringUtils2.isBlank(videoConfig.defaultSizeId)) {
            return videoConfig.defaultSizeId;
        }
        return "4:3";
    }

    /**
     * A set switch enables templates only when it is exactly "true" or "1"; any other text, such
     * as "false" or "yes", disables them. A missing switch leaves templates enabled.
     */
    public boolean isTemplateEnabled() {
        ensureLoaded();
        if (videoConfig != null && videoConfig.templateSwitch != null) {
            return TextUtils.equals("true", videoConfig.templateSwitch)
                    || TextUtils.equals("1", videoConfig.templateSwitch);
        }
        return true;
    }

    /**
     * Unlike the other list getters, this one has no built-in list; null means no templates were
     * configured.
     */
    public List<AiVideoTemplateData> getTemplateList() {
        ensureLoaded();
        if (videoConfig != null && !CollectionUtils.isEmpty(videoConfig.templateList)) {
            return videoConfig.templateList;
        }
        return null;
    }

    public List<AiVideoFeatureData> getBgmList() {
        ensureLoaded();
        if (videoConfig != null && !CollectionUtils.isEmpty(videoConfig.bgmList)) {
            return videoConfig.bgmList;
        }
        List<AiVideoFeatureData> list = new ArrayList<>();
        AiVideoFeatureData disableBgm = new AiVideoFeatureData();
        disableBgm.title = "关闭配音";
        disableBgm.iconUrl = "https://gw.cdn.example/imgextra/i4/O1CN01YnrigT1H8938FL0k4_!!6000000000712-2-tps-72-72.png";
        disableBgm.id = "disableAutoBgm";
        list.add(disableBgm);
        AiVideoFeatureData autoBgm = new AiVideoFeatureData();
        autoBgm.title = "智能音效";
        autoBgm.iconUrl = "https://gw.cdn.example/imgextra/i2/O1CN01lSpA6z1Xto7QguSQg_!!6000000002982-2-tps-72-72.png";
        autoBgm.id = "autoBgm";
        list.add(autoBgm);
        return list;
    }

    /**
     * getBgmList never returns an empty list, so only a blank bgmId triggers the stored-preference
     * lookup. If that preference is unset, its default is a title rather than an id, so it matches
     * no entry and the final fallback title is returned. Example: "autoBgm" with the default list
     * returns the title of the second entry.
     */
    public String getBgmTitle(String bgmId) {
        List<AiVideoFeatureData> list = getBgmList();
        if (CollectionUtils.isEmpty(list) || StringUtils2.isBlank(bgmId)) {
            bgmId = PrefsUtil.getString("ai_video_auto_polish_id", "智能音效");
        }
        for (AiVideoFeatureData data : list) {
            if (data != null && bgmId.equals(data.id)) {
                return data.title;
            }
        }
        return "智能音效";
    }

    public List<AiVideoFeatureData> getPolishList() {
        ensureLoaded();
        if (videoConfig != null && !CollectionUtils.isEmpty(videoConfig.polishList)) {
            return videoConfig.polishList;
        }
        List<AiVideoFeatureData> list = new ArrayList<>();
        AiVideoFeatureData disablePolish = new AiVideoFeatureData();
        disablePolish.title = "关闭润色";
        disablePolish.iconUrl = "https://gw.cdn.example/imgextra/i2/O1CN01uORnzN1ll18d3zFK6_!!6000000004858-2-tps-72-72.png";
        disablePolish.id = "disableAutoPolish";
        list.add(disablePolish);
        AiVideoFeatureData autoPolish = new AiVideoFeatureData();
        autoPolish.title = "智能润色";
        autoPolish.iconUrl = "https://gw.cdn.example/imgextra/i2/O1CN01nqlV031gu6vIUuZfX_!!6000000004201-2-tps-72-72.png";
        autoPolish.id = "autoPolish";
        list.add(autoPolish);
        return list;
    }

    /**
     * Same lookup as getBgmTitle, run against the polish list: a blank polishId is replaced by the
     * stored preference, and an id that matches no entry yields the final fallback title.
     */
    public String getPolishTitle(String polishId) {
        List<AiVideoFeatureData> list = getPolishList();
        if (CollectionUtils.isEmpty(list) || StringUtils2.isBlank(polishId)) {
            polishId = PrefsUtil.getString("ai_video_auto_polish_id", "智能润色");
        }
        for (AiVideoFeatureData data : list) {
            if (data != null && polishId.equals(data.id)) {
                return data.title;
            }
        }
        return "智能润色";
    }

    public String getExploreMoreImg() {
        ensureLoaded();
        if (videoConfig != null && !StringUtils2.isBlank(videoConfig.exploreMoreImg)) {
            return videoConfig.exploreMoreImg;
        }
        return "";
    }

    /**
     * Reads the same config field as getExploreMoreUrl, but falls back to a built-in page address
     * instead of null.
     */
    public String getExploreMoreDefaultUrl() {
        ensureLoaded();
        if (videoConfig != null && !StringUtils2.isBlank(videoConfig.exploreMoreUrl)) {
            return videoConfig.exploreMoreUrl;
        }
        return "https://vt.search.example/blm/select-pic-template-1044/index?uc_biz_str=OPT:IMMERSIVE@1|OPT:W_PAGE_REFRESH@0|OPT:BACK_BTN_STYLE@0|OPT:qk_long_clk@0";
    }

    /**
     * Returns null when nothing is configured, so callers can tell a configured address from the
     * built-in default.
     */
    public String getExploreMoreUrl() {
        ensureLoaded();
        if (videoConfig != null && !StringUtils2.isBlank(videoConfig.exploreMoreUrl)) {
            return videoConfig.exploreMoreUrl;
        }
        return null;
    }

    public String getHeadTailFrameIcon() {
        ensureLoaded();
        final AiVideoHeadTailFrameData headTailFrame = videoConfig == null ? null : videoConfig.headTailFrame;
        // Without config, this returns a bare bundled image name. With config, the icon is joined
        // under torleNiaSavePath, e.g. "/p" plus "x.png" gives "/p/x.png".
        return headTailFrame == null ? "search_page_ai_video_head_tail_frame_fun_icon.png" : torleNiaSavePath + File.separator + headTailFrame.icon;
    }

    public String getHeadTailFrameTitle() {
        ensureLoaded();
        final AiVideoHeadTailFrameData headTailFrame = videoConfig == null ? null : videoConfig.headTailFrame;
        return headTailFrame == null ? "首尾帧" : headTailFrame.title;
    }

    public String getPlaceholder() {
        ensureLoaded();
        if (videoConfig != null && !StringUtils2.isBlank(videoConfig.placeholder)) {
            return videoConfig.placeholder;
        }
        return "描述你想创作的视频";
    }

    /**
     * The default title is chosen before the lookup: "origin" maps to its own title and any other
     * aspect to "1:1". Example: an aspect of "2:1" that is not in the list returns "1:1", and a
     * blank aspect returns the default at once.
     */
    public String getSizeTitle(String aspect) {
        String defaultTitle = "origin".equals(aspect) ? "原比例" : "1:1";
        List<AiVideoFeatureData> sizeList = getSizeList();
        if (CollectionUtils.isEmpty(sizeList) || StringUtils2.isBlank(aspect)) {
            return defaultTitle;
        }
        for (AiVideoFeatureData data : sizeList) {
            if (data != null && aspect.equals(data.id)) {
                return data.title;
            }
        }
        return defaultTitle;
    }

    /**
     * Used only by getSizeList, to build its default entries.
     */
    private AiVideoFeatureData createFeature(String title, String id, String iconUrl) {
        AiVideoFeatureData data = new AiVideoFeatureData();
        data.title = title;
        data.id = id;
        data.iconUrl = iconUrl;
        return data;
    }

    /**
     * Reads funcDisplayList through getFuncDisplayList, which also triggers the first load, then
     * passes it with the caller's current selections to AiVideoFuncListBuilder.
     */
    public List<MellaZoFunListData> getFunListData(String bgmId, String polishId, String size, String aiBgmStr, String aiPolishStr, int aiPolishMaxLen) {
        final String funcDisplayList = getFuncDisplayList();
        return AiVideoFuncListBuilder.buildFuncList(funcDisplayList, bgmId, polishId, size, aiBgmStr, aiPolishStr, aiPolishMaxLen);
    }

    /**
     * Does not call ensureLoaded, so it returns null until another getter or a config push has
     * filled the path.
     */
    public String getTorleNiaSavePath() {
        return torleNiaSavePath;
    }
}
