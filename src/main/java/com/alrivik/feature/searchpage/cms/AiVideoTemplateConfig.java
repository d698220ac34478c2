/*
 * Builds the AI video template list for the search page from the CMS key "ai_video_template", and
 * falls back to three built-in templates when there is no usable module. The first
 * getVideoTemplates call reads the config once under the instance lock. Only after that read does
 * it register this object as a listener, so onMultiDataChanged can later replace currentModule and
 * torleNiaSavePath. When a module has templates, its list is sorted and merged with templates from
 * AiVideoConfigManager. The result is then re-sorted by weight from high to low and may end with
 * an explore-more item.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;

public class AiVideoTemplateConfig implements MultiDataConfigListener<AiVideoTempModuleData> {

    /**
     * Set on the first getVideoTemplates call and never reset, so the initial CMS read and the
     * listener registration happen at most once.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * First non-null module from the latest CMS data. While it is null, getVideoTemplates returns
     * the built-in defaults.
     */
    private AiVideoTempModuleData currentModule;

    private String torleNiaSavePath;

    private static class SingletonHolder {
        static AiVideoTemplateConfig instance = new AiVideoTemplateConfig(null);
    }

    public static AiVideoTemplateConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The tag argument is not used, and the singleton passes null.
     */
    AiVideoTemplateConfig(FeedbackRequest tag) {
    }

    public String getTorleNiaSavePath() {
        return torleNiaSavePath;
    }

    public List<AiVideoTemplateData> getVideoTemplates() {
        synchronized (this) {
            if (initialized.compareAndSet(false, true)) {
                CMSMultiData<AiVideoTempModuleData> multiData = CMSService.getInstance().getMultiDataConfig("ai_video_template", AiVideoTempModuleData.class);
                if (multiData != null
                        && multiData.getBizDataList() != null
                        && !multiData.getBizDataList().isEmpty()) {
                    for (AiVideoTempModuleData cmsData : multiData.getBizDataList()) {
                        // Null entries are skipped and the first non-null module wins, so with
                        // [null, A, B] module A is used.
                        if (cmsData == null) continue;
                        currentModule = cmsData;
                        break;
                    }
                    // Read whenever the biz list is non-empty, even if every entry was null and
                    // currentModule stayed null.
                    torleNiaSavePath = multiData.getTorleNiaSavePath();
                }
                // Registered after the initial read, so changes only arrive once templates have
                // been requested at least once.
                CMSService.getInstance().addMultiDataConfigListener("ai_video_template", AiVideoTempModuleData.class, false, this);
            }
        }
        // Built-in fallback of three fixed templates, with no merge from AiVideoConfigManager and
        // no explore-more item. A new list is built on each call.
        if (currentModule == null || CollectionUtils.isEmpty(currentModule.templateList)) {
            ArrayList<AiVideoTemplateData> result = new ArrayList<>();
            AiVideoTemplateData videoTemplateData = new AiVideoTemplateData();
            videoTemplateData.templateId = "video_default_1";
            videoTemplateData.prompt = "东方神女伫立星辰间，双臂叠合静悬光球，随后舒展旋动，光球迸发点亮星域，飘带掀动勾勒弧线飞旋；中段空间扭曲崩裂，丝带翻涌，神女昂首举臂舒展双袖，服饰图腾显现变幻，光球幻化成星环扩散；结尾收势定格，四周粒子凝滞。";
            videoTemplateData.sizeId = "4:3";
            videoTemplateData.bgmId = "autoBgm";
            videoTemplateData.polishId = "disableAutoPolish";
            videoTemplateData.localIconPath = "search_page_ai_video_template_static_one.jpg";
            result.add(videoTemplateData);

            videoTemplateData = new AiVideoTemplateData();
            videoTemplateData.templateId = "video_default_2";
            videoTemplateData.prompt = "一对猫咪情侣在厨房忙碌，一猫戴厨师帽炒菜，一猫细腻摆餐具。镜头全景到特写，丰富色彩。";
            videoTemplateData.sizeId = "4:3";
            videoTemplateData.bgmId = "autoBgm";
            videoTemplateData.polishId = "disableAutoPolish";
            videoTemplateData.localIconPath = "search_page_ai_video_template_static_two.jpg";
            result.add(videoTemplateData);

            videoTemplateData = new AiVideoTemplateData();
            videoTemplateData.templateId = "video_default_3";
            videoTemplateData.prompt = "微观摄影，微型世界里，有2个小人在海上划船，船是用鸡蛋壳做的，逼真的细节，电影照明，海上水花四溅。";
            videoTemplateData.sizeId = "4:3";
            videoTemplateData.bgmId = "autoBgm";
            videoTemplateData.polishId = "disableAutoPolish";
            videoTemplateData.localIconPath = "search_page_ai_video_template_static_three.jpg";
            result.add(videoTemplateData);
            return result;
        }
        // Sorts the module's own list in place, so the order also persists inside currentModule.
        Collections.sort(currentModule.templateList, new AiVideoTemplateWeightComparator());
        // A subList over the full range copies every template, and no limit is applied. The copy
        // holds the same template objects, so the linkUrl rewrite below also changes them inside
        // currentModule.
        ArrayList<AiVideoTemplateData> result = new ArrayList<>(currentModule.templateList.subList(0, currentModule.templateList.size()));
        //有 jumpUrl 时用它作为跳转链接
        if (!CollectionUtils.isEmpty(result)) {
            for (AiVideoTemplateData templateData : result) {
                if (templateData != null) {
                    if (!TextUtils.isEmpty(templateData.jumpUrl)) {
                        templateData.linkUrl = templateData.jumpUrl;
                    }
                }
            }
        }
        //融合模板数据
        List<AiVideoTemplateData> gopMixTemplateList = AiVideoConfigManager.getInstance().getTemplateList();
        if (!CollectionUtils.isEmpty(gopMixTemplateList)) {
            for (AiVideoTemplateData templateData: gopMixTemplateList) {
                if (templateData != null) {
                    // Each merged template becomes a new object that carries only ids, images,
                    // link and weight. A non-empty jumpUrl replaces linkUrl, as it does for CMS
                    // templates.
                    AiVideoTemplateData data = new AiVideoTemplateData();
                    data.templateId = templateData.templateId;
                    data.staticImage = templateData.staticImage;
                    data.staticImagePath = templateData.staticImagePath;
                    data.dynamicImage  = templateData.dynamicImage;
                    data.headFrameImage = templateData.headFrameImage;
                    data.tailFrameImage = templateData.tailFrameImage;
                    data.linkUrl = templateData.linkUrl;
                    if (!TextUtils.isEmpty(templateData.jumpUrl)) {
                        data.linkUrl = templateData.jumpUrl;
                    }
                    data.templateWeight = templateData.templateWeight;
                    result.add(data);
                }
            }
        }
        // Sorts from high to low weight, so merged templates land among CMS ones by weight. For
        // example, weights 5 (CMS), 9 (merged) and 1 (CMS) give 9, 5, 1.
        Collections.sort(result, new AiVideoTemplateWeightComparator2());
        // Appended after sorting so it stays last, and only when an explore-more URL is set. It
        // carries just the image and the isMoreItem flag.
        if (!TextUtils.isEmpty(AiVideoConfigManager.getInstance().getExploreMoreUrl())) {
            AiVideoTemplateData videoTemplateData = new AiVideoTemplateData();
            videoTemplateData.staticImage = AiVideoConfigManager.getInstance().getExploreMoreImg();
            videoTemplateData.isMoreItem = true;
            result.add(videoTemplateData);
        }
        return result;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<AiVideoTempModuleData> cmsMultiData, boolean b) {
        // Null or empty updates return early and keep the previous module. An update whose entries
        // are all null also keeps the old module but still overwrites torleNiaSavePath.
        if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().isEmpty()) {
            return;
        }
        for (AiVideoTempModuleData cmsData : cmsMultiData.getBizDataList()) {
            if (cmsData == null) continue;
            currentModule = cmsData;
            break;
        }
        torleNiaSavePath = cmsMultiData.getTorleNiaSavePath();
    }
}
