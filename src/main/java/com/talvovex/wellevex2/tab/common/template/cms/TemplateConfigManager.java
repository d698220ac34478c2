/*
 * Supplies template lists for two CMS config keys, with one shared instance per key. The first
 * getTemplates call fetches the config from CMSService, keeps the first non-null module entry and
 * registers this object as a listener. After that, onMultiDataChanged swaps in new entries as they
 * arrive. Every getTemplates call filters the current entry's templateList by link URL and type.
 */
package com.talvovex.wellevex2.tab.common.template.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util5.StringUtils2;

public class TemplateConfigManager implements MultiDataConfigListener<WelleVex2TemplateModuleData> {

    public static TemplateConfigManager getPicTemplateConfig() {
        return InstanceHolder.getPicInstance();
    }

    public static TemplateConfigManager getVideoTemplateConfig() {
        return InstanceHolder.getVideoInstance();
    }

    TemplateConfigManager(String configKey, ConfigToken token) {
        this.configKey = configKey;
    }

    /**
     * Becomes true on the first getTemplates call even when CMS returns nothing, so the fetch and
     * listener registration happen at most once per instance.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private String configKey;
    /**
     * First non-null module entry from CMS; it stays null until data arrives.
     */
    private WelleVex2TemplateModuleData moduleData;

    public List<WelleVex2TemplateData> getTemplates() {
        // Holding the lock makes concurrent callers wait until the first caller has finished
        // loading moduleData, instead of reading it while it is still null.
        synchronized (this) {
            boolean loaded = this.loaded.compareAndSet(false, true);

            if (loaded) {
                CMSService cmsService = CMSService.getInstance();
                String configKey = this.configKey;
                CMSMultiData<WelleVex2TemplateModuleData> multiData = cmsService.getMultiDataConfig(configKey, WelleVex2TemplateModuleData.class);

                if (multiData != null && multiData.getBizDataList() != null) {
                    List<WelleVex2TemplateModuleData> dataList = multiData.getBizDataList();

                    for (WelleVex2TemplateModuleData data : dataList) {
                        if (data != null) {
                            moduleData = data;
                            break;
                        }
                    }

                    multiData.getTorleNiaSavePath();
                }

                // The listener is registered even when the initial fetch found no data, so later
                // CMS updates can still fill moduleData.
                cmsService.addMultiDataConfigListener(
                        this.configKey, WelleVex2TemplateModuleData.class, false, this
                );
            }
        }

        ArrayList<WelleVex2TemplateData> result = new ArrayList<>();
        // The field is read once into a local so the filter works on one snapshot, even if
        // onMultiDataChanged replaces the field meanwhile.
        WelleVex2TemplateModuleData moduleData = this.moduleData;

        if (moduleData != null) {
            List<WelleVex2TemplateData> dataList = moduleData.templateList;

            if (dataList != null) {
                for (WelleVex2TemplateData data : dataList) {
                    boolean hasLinkUrl = StringUtils2.isNotEmpty(data.linkUrl);
                    // The pic key accepts TEXT_TO_PIC, PIC_TO_PIC, PLAYFUL_VIDEO and AE_VIDEO; any
                    // other key accepts TEXT_TO_VIDEO, PLAYFUL_VIDEO and AE_VIDEO.
                    boolean satisfiedItemType = "cms_zd_ai_pic_template".equals(this.configKey) ?
                            "TEXT_TO_PIC".equals(data.type) || "PIC_TO_PIC".equals(data.type) ||
                                    "PLAYFUL_VIDEO".equals(data.type) || "AE_VIDEO".equals(data.type) :
                            "TEXT_TO_VIDEO".equals(data.type) || "PLAYFUL_VIDEO".equals(data.type) ||
                                    "AE_VIDEO".equals(data.type);
                    // A non-empty linkUrl keeps an item whatever its type; e.g. in the video
                    // config a PIC_TO_PIC item is dropped without a link but kept with one.
                    boolean validItem = hasLinkUrl || satisfiedItemType;

                    if (validItem) {
                        result.add(data);
                    }
                }
            }
        }

        // A fresh list is returned on each call; it is empty when no data has loaded.
        return result;
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<WelleVex2TemplateModuleData> multiData, boolean cached) {
        // A null or empty update leaves the previous moduleData in place.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            List<WelleVex2TemplateModuleData> dataList = multiData.getBizDataList();

            for (WelleVex2TemplateModuleData data : dataList) {
                if (data != null) {
                    moduleData = data;
                    break;
                }
            }

            multiData.getTorleNiaSavePath();
        }
    }

    private static final class InstanceHolder {
        /**
         * Both instances are created when InstanceHolder is first used, during class
         * initialization, which the JVM runs once.
         */
        private static final TemplateConfigManager picInstance = new TemplateConfigManager(
                "cms_zd_ai_pic_template", null
        );
        private static final TemplateConfigManager videoInstance = new TemplateConfigManager(
                "cms_zd_ai_video_template", null
        );

        static TemplateConfigManager getPicInstance() {
            return picInstance;
        }

        static TemplateConfigManager getVideoInstance() {
            return videoInstance;
        }
    }
}
