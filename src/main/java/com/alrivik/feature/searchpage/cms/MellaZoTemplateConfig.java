/*
 * Builds the AI picture template list from the CMS key "ai_pic_template_good", using only a module
 * whose templateStatus is exactly "enable". Both getPicTemplates and getTemplateName call
 * loadConfig first. loadConfig reads the initial data once, then registers this object so
 * onMultiDataChanged can swap the module later. With an enabled module that has templates, the
 * limitCount heaviest templates are merged with operation templates from MellaZoConfigManager and
 * re-sorted by weight, and the list may end with an explore-more item. Otherwise six built-in
 * templates plus a more item are returned.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

public class MellaZoTemplateConfig implements MultiDataConfigListener<MellaZoTempModuleData> {

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The enabled module from the latest data, or null. A null module makes getPicTemplates return
     * the built-in list and getTemplateName return an empty string.
     */
    private MellaZoTempModuleData currentModule;

    private String torleNiaSavePath;

    private static class SingletonHolder {
        static MellaZoTemplateConfig instance = new MellaZoTemplateConfig(null);
    }

    public static MellaZoTemplateConfig getInstance() {
        return SingletonHolder.instance;
    }

    MellaZoTemplateConfig(ConstructorAccessTag tag) {
        new HashMap<>();
    }

    /**
     * Because compareAndSet runs inside the lock, a caller racing on first use waits for the read
     * and registration to finish, then returns at the flag check.
     */
    private synchronized void loadConfig() {
        if (!initialized.compareAndSet(false, true)) return;
        CMSMultiData<MellaZoTempModuleData> multiData = CMSService.getInstance().getMultiDataConfig("ai_pic_template_good", MellaZoTempModuleData.class);
        if (multiData != null
                && multiData.getBizDataList() != null
                && !multiData.getBizDataList().isEmpty()) {
            for (MellaZoTempModuleData cmsData : multiData.getBizDataList()) {
                if (cmsData == null) continue;
                // Only the first module whose templateStatus is exactly "enable" is taken, so null
                // or "Enable" are passed over. If none matches, currentModule stays null.
                if ("enable".equals(cmsData.templateStatus)) {
                    currentModule = cmsData;
                    break;
                }
            }
            // Taken from the whole data set, whether or not an enabled module was found.
            torleNiaSavePath = multiData.getTorleNiaSavePath();
        }
        CMSService.getInstance().addMultiDataConfigListener("ai_pic_template_good", MellaZoTempModuleData.class, false, this);
    }

    public String getTorleNiaSavePath() {
        return torleNiaSavePath;
    }

    //获取图片模板
    public List<MellaZoTemplateData> getPicTemplates() {
        loadConfig();
        // Fallback when there is no enabled module or it has no templates: six fixed templates
        // followed by a more item with empty text fields. Unlike the configured path, this more
        // item is added without checking any explore-more URL.
        if (currentModule == null || CollectionUtils.isEmpty(currentModule.templateList)) {
            ArrayList<MellaZoTemplateData> result = new ArrayList<>();
            MellaZoTemplateData templateData = new MellaZoTemplateData();
            templateData.templateId = "film_20250223_2";
            templateData.prompt = "高清壁纸，风格写实，背景是富士山，山脚下有一列火车，周围环绕着盛开的樱花树，柔和的光线洒落。";
            templateData.featureId = "film";
            templateData.sizeId = "2:3";
            templateData.clarityId = "high";
            templateData.polishId = "disableAutoPolish";
            templateData.localIconPath = "search_page_ai_pic_template_one.png";
            result.add(templateData);

            templateData = new MellaZoTemplateData();
            templateData.templateId = "colored_pencil_20250223_10";
            templateData.prompt = "高度细节化，柔和的光线，彩色铅笔质感，一个长着金色长发的女孩，微张的嘴唇，背景有蝴蝶和粉色花朵。";
            templateData.featureId = "colored_pencil";
            templateData.sizeId = "2:3";
            templateData.clarityId = "high";
            templateData.polishId = "disableAutoPolish";
            templateData.localIconPath = "search_page_ai_pic_template_two.png";
            result.add(templateData);

            templateData = new MellaZoTemplateData();
            templateData.templateId = "3D_20250223_9";
            templateData.prompt = "一尊自由女神雕像坐在飞机的头等舱座位上，戴着粉红色的耳机和粉红色的眼镜，吹着粉红色的泡泡，透过窗户望向大海，手靠在扶手上，凝视着外面，构图注意力集中在雕像上，在背景中，透过窗户可以看到蓝天，自然光。";
            templateData.featureId = "3D";
            templateData.sizeId = "2:3";
            templateData.clarityId = "high";
            templateData.polishId = "disableAutoPolish";
            templateData.localIconPath = "search_page_ai_pic_template_third.png";
            result.add(templateData);

            templateData = new MellaZoTemplateData();
            templateData.templateId = "inset_20250225_6";
            templateData.prompt = "雪山下的松树，后景是一轮落日，中国艺术家风格，刺绣感。";
            templateData.featureId = "inset";
            templateData.sizeId = "2:3";
            templateData.clarityId = "high";
            templateData.polishId = "disableAutoPolish";
            templateData.localIconPath = "search_page_ai_pic_template_four.png";
            result.add(templateData);

            templateData = new MellaZoTemplateData();
            templateData.templateId = "top_20250223_5";
            templateData.prompt = "仰望星空的猫，背景是梵高的星空，油画风格。";
            templateData.featureId = "oil_painting";
            templateData.sizeId = "2:3";
            templateData.clarityId = "high";
            templateData.polishId = "disableAutoPolish";
            templateData.localIconPath = "search_page_ai_pic_template_five.png";
            result.add(templateData);

            templateData = new MellaZoTemplateData();
            templateData.templateId = "cyberpunk_20250223_21";
            templateData.prompt = "画面中一个宇航员，周围星光璀璨，宇航员伸手摘星，星星闪耀。";
            templateData.featureId = "cyberpunk";
            templateData.sizeId = "2:3";
            templateData.clarityId = "high";
            templateData.polishId = "disableAutoPolish";
            templateData.localIconPath = "search_page_ai_pic_template_six.png";
            result.add(templateData);

            templateData = new MellaZoTemplateData();
            templateData.templateId = "";
            templateData.prompt = "";
            templateData.featureId = "";
            templateData.sizeId = "";
            templateData.clarityId = "";
            templateData.polishId = "";
            templateData.isMoreItem = true;
            templateData.localIconPath = "search_page_ai_pic_template_more.png";
            result.add(templateData);
            return result;
        }
        // Sorts the module's list in place by weight from high to low, so the limit below keeps
        // the heaviest templates.
        Collections.sort(currentModule.templateList, new MellaZoTemplateWeightComparator());
        // Keeps at most limitCount entries. With limitCount 4 and 6 templates, the four heaviest
        // remain; with 10, all 6 remain; with 0, none remain before the merge. A negative
        // limitCount makes subList throw IndexOutOfBoundsException.
        ArrayList<MellaZoTemplateData> result = new ArrayList<>(currentModule.templateList.subList(0, Math.min(currentModule.limitCount, currentModule.templateList.size())));
        //融合模板数据
        List<MellaZoOperaTemplateData> gopMixTemplateList = MellaZoConfigManager.getInstance().getTemplateList();
        if (!CollectionUtils.isEmpty(gopMixTemplateList)) {
            for (MellaZoOperaTemplateData templateData: gopMixTemplateList) {
                if (templateData != null) {
                    // Operation templates become new objects that carry only id, image, link,
                    // weight and image extras, and every other field keeps its default. They are
                    // added after the limit, so they do not count toward limitCount.
                    MellaZoTemplateData data = new MellaZoTemplateData();
                    data.templateId = templateData.templateId;
                    data.image = templateData.image;
                    data.linkUrl = templateData.linkUrl;
                    data.templateWeight = templateData.templateWeight;
                    data.imageExtData = templateData.imageExtData;
                    result.add(data);
                }
            }
        }
        // Re-sorts CMS and operation templates together from high to low weight. The more item is
        // appended afterwards, so it stays last.
        Collections.sort(result, new MellaZoTemplateWeightComparatorDesc());
        if (!TextUtils.isEmpty(MellaZoConfigManager.getInstance().getExploreMoreUrlIfSet())) {
            MellaZoTemplateData data = new MellaZoTemplateData();
            data.image = MellaZoConfigManager.getInstance().getExploreMoreImg();
            data.isMoreItem = true;
            result.add(data);
        }
        return result;
    }

    public String getTemplateName() {
        loadConfig();
        // Returns an empty string rather than null when there is no module or the name is blank.
        if (currentModule != null && StringUtils2.isNotBlank(currentModule.templateName)) {
            return currentModule.templateName;
        }
        return "";
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<MellaZoTempModuleData> cmsMultiData, boolean b) {
        // Null or empty updates return early and keep both the module and torleNiaSavePath.
        if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().isEmpty()) return;
        // Unlike the initial load, an update with no enabled module clears currentModule.
        // getPicTemplates then returns the built-in list until a later update enables a module.
        MellaZoTempModuleData enabledModule = null;
        for (MellaZoTempModuleData cmsData : cmsMultiData.getBizDataList()) {
            if (cmsData == null) continue;
            if ("enable".equals(cmsData.templateStatus)) {
                enabledModule = cmsData;
                break;
            }
        }
        currentModule = enabledModule;
        torleNiaSavePath = cmsMultiData.getTorleNiaSavePath();
    }
}
