/*
 * Supplies the texts and style flags that the resolution panel shows for each quality level,
 * looked up by a scene ("web" or "cloud") plus a resolution name. A lazily created singleton reads
 * a CMS config once, in its constructor. If that config gives no usable items, the constructor
 * builds a built-in table of 17 items instead, and the result is kept in cmsData. Every per-item
 * getter goes through findItem, and the display and short text getters fall back to DisplayUtil2
 * when the table has no entry or the entry's text is empty. getResolutionLabel ignores the config
 * and maps names to fixed labels.
 */
package com.alrivik.feature.video.player.resolution;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.DisplayUtil2;
import com.alrivik.ui.resource.ResourceUtil;

import collectionutil.CollectionUtils;

/**
 * 用于管理清晰度视图界面用到的文案等相关配置信息
 */
public class ResolutionPanelConfig {
    /**
     * Assigned only in the constructor, and never null once it returns, because the built-in table
     * replaces a missing config or one without items.
     */
    private ResolutionPanelCmsData cmsData;

    /**
     * The JVM initializes this holder on the first call to getInstance. So the constructor, with
     * its CMS read and string resource lookups, runs once, lazily, under the class-initialization
     * lock.
     */
    static class SingletonHolder {
        static ResolutionPanelConfig instance = new ResolutionPanelConfig();
    }

    public static ResolutionPanelConfig getInstance() {
        return SingletonHolder.instance;
    }

    private ResolutionPanelConfig() {
        // Read only at construction, so a config that changes later is not picked up by this
        // instance. Only the first element of the business data list is used.
        CMSData<ResolutionPanelCmsData> cmsDataWrapper = CMSService.getInstance().getDataConfig("cms_resolution_panel_v2_config", ResolutionPanelCmsData.class);
        if (cmsDataWrapper != null && !CollectionUtils.isEmpty(cmsDataWrapper.getBizDataList())) {
            cmsData = cmsDataWrapper.getBizDataList().get(0);
        }

        // The fallback is used when there is no wrapper, the list is empty, or the first entry has
        // a null or zero-length item array. An array that is non-empty but holds some null slots
        // is kept, and findItem skips those slots.
        if (cmsData == null || cmsData.resolutionItems == null || cmsData.resolutionItems.length == 0) {
            // CMS 未下发有效配置时使用内置默认配置
            ResolutionPanelCmsData data = new ResolutionPanelCmsData();
            data.style = "1";
            data.hlsHighestResolution = null;
            // The size must match the indices filled below: 0–7 for web and 8–16 for cloud. A
            // larger array leaves null slots, which findItem tolerates, while writing to index 17
            // would throw ArrayIndexOutOfBoundsException.
            data.resolutionItems = new ResolutionPanelCmsData.CmsResolutionItem[17];
            ResolutionPanelCmsData.CmsResolutionItem item;
            //web s ---
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            // Among the web items, only "ai" sets vipStyle to "1". The web items from "super" down
            // set no descText, so getDescText returns null for them.
            item.resolution = "ai";
            item.scene = "web";
            item.displayText = ResourceUtil.getString(R.string.video_quality_ultra_ai);
            item.shortText = ResourceUtil.getString(R.string.video_quality_AI);
            item.descText = ResourceUtil.getString(R.string.video_button_ultra_ai_detail);
            item.vipStyle = "1";
            item.visible = "1";
            data.resolutionItems[0] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "raw";
            item.scene = "web";
            item.displayText = ResourceUtil.getString(R.string.video_quality_raw);
            item.shortText = ResourceUtil.getString(R.string.video_quality_raw);
            item.descText = ResourceUtil.getString(R.string.video_button_quality_raw_detail);
            item.visible = "1";
            data.resolutionItems[1] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "4k";
            item.scene = "web";
            item.displayText = ResourceUtil.getString(R.string.video_quality_4k);
            item.shortText = ResourceUtil.getString(R.string.video_quality_4k);
            item.descText = ResourceUtil.getString(R.string.video_button_quality_4k_detail);
            item.visible = "1";
            data.resolutionItems[2] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "2k";
            item.scene = "web";
            item.displayText = ResourceUtil.getString(R.string.video_quality_2k);
            item.shortText = ResourceUtil.getString(R.string.video_quality_2k);
            item.descText = ResourceUtil.getString(R.string.video_button_quality_2k_detail);
            item.visible = "1";
            data.resolutionItems[3] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "super";
            item.scene = "web";
            item.displayText = ResourceUtil.getString(R.string.video_quality_super_high);
            item.shortText = ResourceUtil.getString(R.string.video_quality_super_high);
            item.visible = "1";
            data.resolutionItems[4] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "high";
            item.scene = "web";
            item.displayText = ResourceUtil.getString(R.string.video_quality_high);
            item.shortText = ResourceUtil.getString(R.string.video_quality_high);
            item.visible = "1";
            data.resolutionItems[5] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "normal";
            item.scene = "web";
            item.displayText = ResourceUtil.getString(R.string.video_quality_normal_1);
            item.shortText = ResourceUtil.getString(R.string.video_quality_normal_1);
            item.visible = "1";
            data.resolutionItems[6] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "low";
            item.scene = "web";
            item.displayText = ResourceUtil.getString(R.string.video_quality_low);
            item.shortText = ResourceUtil.getString(R.string.video_quality_low);
            item.visible = "1";
            data.resolutionItems[7] = item;
            //web e ---


            //cloud s ---
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            // Cloud "ai" through "high" set vipStyle "1", while "normal", "low" and "local" do
            // not, so isVipStyle is false for those. Cloud "ai" and "raw" carry no descText.
            item.resolution = "ai";
            item.scene = "cloud";
            item.displayText = ResourceUtil.getString(R.string.video_quality_ultra_ai);
            item.shortText = ResourceUtil.getString(R.string.video_quality_AI);
            item.vipStyle = "1";
            item.visible = "1";
            data.resolutionItems[8] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "raw";
            item.scene = "cloud";
            item.displayText = ResourceUtil.getString(R.string.video_quality_raw);
            item.shortText = ResourceUtil.getString(R.string.video_quality_raw);
            item.vipStyle = "1";
            item.visible = "1";
            data.resolutionItems[9] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "4k";
            item.scene = "cloud";
            item.displayText = ResourceUtil.getString(R.string.video_quality_4k);
            item.shortText = ResourceUtil.getString(R.string.video_quality_4k);
            item.descText = ResourceUtil.getString(R.string.video_button_quality_4k_detail);
            item.vipStyle = "1";
            item.visible = "1";
            data.resolutionItems[10] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "2k";
            item.scene = "cloud";
            item.displayText = ResourceUtil.getString(R.string.video_quality_2k);
            item.shortText = ResourceUtil.getString(R.string.video_quality_2k);
            item.descText = ResourceUtil.getString(R.string.video_button_quality_2k_detail);
            item.vipStyle = "1";
            item.visible = "1";
            data.resolutionItems[11] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "super";
            item.scene = "cloud";
            item.displayText = ResourceUtil.getString(R.string.video_quality_super_high);
            item.shortText = ResourceUtil.getString(R.string.video_quality_super_high);
            item.vipStyle = "1";
            item.visible = "1";
            data.resolutionItems[12] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "high";
            item.scene = "cloud";
            item.displayText = ResourceUtil.getString(R.string.video_quality_high);
            item.shortText = ResourceUtil.getString(R.string.video_quality_high);
            item.vipStyle = "1";
            item.visible = "1";
            data.resolutionItems[13] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "normal";
            item.scene = "cloud";
            item.displayText = ResourceUtil.getString(R.string.video_quality_normal_1);
            item.shortText = ResourceUtil.getString(R.string.video_quality_normal_1);
            item.visible = "1";
            data.resolutionItems[14] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            item.resolution = "low";
            item.scene = "cloud";
            item.displayText = ResourceUtil.getString(R.string.video_quality_low);
            item.shortText = ResourceUtil.getString(R.string.video_quality_low);
            item.visible = "1";
            data.resolutionItems[15] = item;
            item = new ResolutionPanelCmsData.CmsResolutionItem();
            // "local" exists only in the cloud scene. A web lookup for it finds nothing, so
            // isVisible(false, "local") is false.
            item.resolution = "local";
            item.scene = "cloud";
            item.displayText = ResourceUtil.getString(R.string.video_quality_local);
            item.shortText = ResourceUtil.getString(R.string.video_quality_local);
            item.visible = "1";
            data.resolutionItems[16] = item;
            //cloud e ---
            cmsData = data;
        }
        String sLog = "refresh: mPanelCmsData is " + cmsData;
        if (cmsData != null) {
            sLog = cmsData.toString();
        }
    }

    /**
     * Linear scan in which the first match wins, so with duplicate scene/resolution pairs the
     * earlier entry hides the later ones. TextUtils.equals treats two nulls as equal, so a null
     * resolution matches an item whose resolution is also null in the same scene.
     */
    private ResolutionPanelCmsData.CmsResolutionItem findItem(String resolution, String scene) {
        if (cmsData != null && cmsData.resolutionItems != null) {
            for (ResolutionPanelCmsData.CmsResolutionItem item : cmsData.resolutionItems) {
                if (item != null && TextUtils.equals(scene, item.scene) && TextUtils.equals(resolution, item.resolution)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Uses the item's displayText and falls back when there is no item or the text is null or
     * empty. For example, cloud "ultra_low" has no item in the built-in table, so the result is
     * DisplayUtil2.getCloudResolutionText("ultra_low", false).
     */
    public String getDisplayText(boolean isCloud, String resolution) {
        String displayText = "";
        ResolutionPanelCmsData.CmsResolutionItem item = findItem(resolution, isCloud ? "cloud" : "web");
        if (item != null) {
            displayText = item.displayText;
        }

        if (TextUtils.isEmpty(displayText)) {
            if (isCloud) {
                displayText = DisplayUtil2.getCloudResolutionText(resolution, false);
            } else {
                displayText = DisplayUtil2.getWebResolutionText(resolution);
            }
        }

        return displayText;
    }

    /**
     * Same lookup and fallback as getDisplayText, but only the fallback text is cut.
     */
    public String getShortText(boolean isCloud, String resolution) {
        String shortText = "";
        ResolutionPanelCmsData.CmsResolutionItem item = findItem(resolution, isCloud ? "cloud" : "web");
        if (item != null) {
            shortText = item.shortText;
        }
        if (TextUtils.isEmpty(shortText)) {
            if (isCloud) {
                shortText = DisplayUtil2.getCloudResolutionText(resolution, false);
            } else {
                shortText = DisplayUtil2.getWebResolutionText(resolution);
            }
            // 最多保留两个字符
            if (shortText != null && shortText.length() > 2) {
                shortText = shortText.substring(0, 2);
            }
        }
        return shortText;
    }

    /**
     * There is no fallback here. The result is "" when no item matches and null when the item
     * exists but sets no descText, so callers must handle both.
     */
    public String getDescText(boolean isCloud, String resolution) {
        String desc = "";
        ResolutionPanelCmsData.CmsResolutionItem item = findItem(resolution, isCloud ? "cloud" : "web");
        if (item != null) {
            desc = item.descText;
        }
        return desc;
    }

    /**
     * Only the exact string "1" counts. A missing item, a null value or any other string gives
     * false.
     */
    public boolean isVipStyle(boolean isCloud, String resolution) {
        String colorStyle = "";
        ResolutionPanelCmsData.CmsResolutionItem item = findItem(resolution, isCloud ? "cloud" : "web");
        if (item != null) {
            colorStyle = item.vipStyle;
        }
        return "1".equals(colorStyle);
    }

    /**
     * A resolution that has no item in the given scene counts as hidden, because the default "" is
     * not "1".
     */
    public boolean isVisible(boolean isCloud, String resolution) {
        String str = "";
        ResolutionPanelCmsData.CmsResolutionItem item = findItem(resolution, isCloud ? "cloud" : "web");
        if (item != null) {
            str = item.visible;
        }
        return "1".equals(str);
    }


    /**
     * cmsData is non-null here because the constructor always assigns it. The returned value comes
     * only from a CMS config, since the built-in table sets it to null.
     */
    public String getHlsHighestResolution() {
        return cmsData.hlsHighestResolution;
    }

    /**
     * Fixed mapping that does not depend on the config or the scene. Null, empty or unknown names,
     * such as "ai", give "". "ultra_low" has a label here but no item in the built-in table.
     */
    public String getResolutionLabel(String resolution) {
        if (!TextUtils.isEmpty(resolution)) {
            if (TextUtils.equals(resolution, "low")) {
                return "360P";
            } else if (TextUtils.equals(resolution, "normal")) {
                return "480P";
            } else if (TextUtils.equals(resolution, "high")) {
                return "720P";
            } else if (TextUtils.equals(resolution, "super")) {
                return "1080P";
            } else if (TextUtils.equals(resolution, "raw")) {
                return "原画";
            } else if (TextUtils.equals(resolution, "ultra_low")) {
                return "低清";
            } else if (TextUtils.equals(resolution, "2k")) {
                return "2K";
            } else if (TextUtils.equals(resolution, "4k")) {
                return "4K";
            } else if (TextUtils.equals(resolution, "local")) {
                return "本地";
            }
        }
        return "";
    }


}
