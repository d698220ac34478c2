/*
 * Supplies the input bar's banner entries and bottom tool entries from the first item of a CMS
 * multi-data config. When the config has no usable list, it falls back to built-in defaults.
 * loadConfig does a one-time read and listener registration; preload can trigger it early, and
 * each getter calls it first, so call order does not matter. After that, onMultiDataChanged swaps
 * in newer config, and the getters read toolData fresh on every call.
 */
package ai.cut.config;

import com.talvovex.cms.ASBottomBannerItemData;
import com.talvovex.cms.ASBottomToolData;
import com.talvovex.cms.ASBottomToolItemData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;

public class AsBottomToolManager implements MultiDataConfigListener<ASBottomToolData> {
    /**
     * First item of the config list, or null before any non-empty list is seen. Both getters take
     * their lists from it.
     */
    private ASBottomToolData toolData;
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private static class InstanceHolder {
        static AsBottomToolManager INSTANCE = new AsBottomToolManager();
    }

    public static AsBottomToolManager getInstance() {
        return AsBottomToolManager.InstanceHolder.INSTANCE;
    }

    private synchronized void loadConfig() {
        // Synchronization plus compareAndSet let only the first caller read and register. Every
        // later caller, preload included, returns at once.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        final CMSService cmsService = CMSService.getInstance();
        final CMSData<ASBottomToolData> tmpData = cmsService.getMultiDataConfig("cms_as_inputbar", ASBottomToolData.class);
        if (tmpData != null && tmpData.getBizDataList() != null && !tmpData.getBizDataList().isEmpty()) {
            toolData = tmpData.getBizDataList().get(0);
        }
        // Registered once so later config changes reach onMultiDataChanged.
        cmsService.addMultiDataConfigListener("cms_as_inputbar", ASBottomToolData.class, false, this);
    }

    public void preload() {
        loadConfig();
    }

    public List<ASBottomBannerItemData> getBannerItems() {
        loadConfig();
        // The configured list is returned directly, so callers share the same list object held in
        // toolData.
        if (toolData != null && !CollectionUtils.isEmpty(toolData.bannerItemDataList)) {
            return toolData.bannerItemDataList;
        }
        // Fallback used when there is no config or its banner list is empty: a fresh one-item list
        // with a fixed label, cover image and click link, built anew on each call.
        List<ASBottomBannerItemData> dataList = new ArrayList<>();
        String coverUrl = "https://files.example/file/1745417508902_1977941664_3346_star_color.png";
        String clickUrl = "http://www.app.example?qk_biz=ai_generate&qk_module=window&qk_params=%7B%22gen_type%22%3A%220%22%2C%22use_dialog_mode%22%3A%221%22%2C%22dialog_biz_scene%22%3A%22ai_studio%22%7D";
        ASBottomBannerItemData data = new ASBottomBannerItemData("输入想象中的画面开始创作", coverUrl, clickUrl);
        dataList.add(data);
        return dataList;
    }

    public List<ASBottomToolItemData> getToolItems() {
        loadConfig();
        if (toolData != null && !CollectionUtils.isEmpty(toolData.bottomToolItemData)) {
            return toolData.bottomToolItemData;
        }
        // Fallback of three fixed tools, in order ai_create_pic, ai_create_video and import_image,
        // each with a label, icon and link. A new list is built per call, so changes made to it do
        // not persist.
        List<ASBottomToolItemData> dataList = new ArrayList<>();
        ASBottomToolItemData data = new ASBottomToolItemData("ai_create_pic",
                "AI生图",
                "https://files.example/file/1745416643189_516332827_3547_pic_ai.png",
                "http://www.app.example?qk_biz=ai_generate&qk_module=window&qk_params=%7B%22gen_type%22%3A%220%22%2C%22use_dialog_mode%22%3A%221%22%2C%22dialog_biz_scene%22%3A%22ai_studio%22%7D");
        dataList.add(data);
        data = new ASBottomToolItemData("ai_create_video",
                "AI生视频",
                "https://files.example/file/1745417384211_402119961_4519_video_ai.png",
                "http://www.app.example?qk_biz=ai_generate&qk_module=window&qk_params=%7B%22gen_type%22%3A%223%22%2C%22use_dialog_mode%22%3A%221%22%2C%22dialog_biz_scene%22%3A%22ai_studio%22%7D");
        dataList.add(data);
        data = new ASBottomToolItemData("import_image",
                "导入图片",
                "https://files.example/file/1745417431182_4087394069_8955_add_round.png",
                "http://www.app.example?qk_module=editor&qk_biz=ai_studio&qk_params=%7B%20%22enter_from%22%3A%22ai_studio_bottom_searchbar%22%20%20%7D");
        dataList.add(data);
        return dataList;
    }

    @Override
    public void onMultiDataChanged(final String configKey, final CMSMultiData<ASBottomToolData> multiData, final boolean isCache) {
        // Null or empty updates keep the previous toolData, and isCache is not used.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            toolData = multiData.getBizDataList().get(0);
        }
    }
}
