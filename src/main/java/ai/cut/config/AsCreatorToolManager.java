/*
 * Supplies the creator tab's title, banner entries and tool entries from the first item of a CMS
 * multi-data config, with built-in defaults for the two lists. loadConfig does a one-time read and
 * listener registration, and preload and every getter call it first. Afterwards,
 * onMultiDataChanged replaces toolData with newer config. Getters read the field on each call, so
 * they reflect the latest update.
 */
package ai.cut.config;

import android.text.TextUtils;

import com.talvovex.cms.ASCreatorBannerItemData;
import com.talvovex.cms.ASCreatorToolData;
import com.talvovex.cms.ASCreatorToolItemData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;

public class AsCreatorToolManager implements MultiDataConfigListener<ASCreatorToolData> {
    /**
     * First config item or null. The title, banner list and tool list all derive from it.
     */
    private ASCreatorToolData toolData;
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private static class InstanceHolder {
        static AsCreatorToolManager INSTANCE = new AsCreatorToolManager();
    }

    public static AsCreatorToolManager getInstance() {
        return AsCreatorToolManager.InstanceHolder.INSTANCE;
    }

    private synchronized void loadConfig() {
        // Only the first caller under the lock proceeds; every later call returns immediately.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        final CMSService cmsService = CMSService.getInstance();
        final CMSData<ASCreatorToolData> tmpData = cmsService.getMultiDataConfig("cms_as_creator_tabs", ASCreatorToolData.class);
        if (tmpData != null && tmpData.getBizDataList() != null && !tmpData.getBizDataList().isEmpty()) {
            toolData = tmpData.getBizDataList().get(0);
        }
        cmsService.addMultiDataConfigListener("cms_as_creator_tabs", ASCreatorToolData.class, false, this);
    }

    public void preload() {
        loadConfig();
    }

    public List<ASCreatorBannerItemData> getBannerItems() {
        loadConfig();
        // A non-empty configured list is returned directly. Otherwise the result is a fresh
        // one-item default keyed part_redraw.
        if (toolData != null && !CollectionUtils.isEmpty(toolData.bannerItemDataList)) {
            return toolData.bannerItemDataList;
        }
        List<ASCreatorBannerItemData> dataList = new ArrayList<>();
        ASCreatorBannerItemData data = new ASCreatorBannerItemData("part_redraw");
        dataList.add(data);
        return dataList;
    }

    public String getTabTitle() {
        loadConfig();
        // Unlike the list getters there is no default: null is returned when no config is loaded
        // or its title is empty, so callers must handle null.
        if (toolData != null && !TextUtils.isEmpty(toolData.tabTitle)) {
            return toolData.tabTitle;
        }
        return null;
    }

    public List<ASCreatorToolItemData> getToolItems() {
        loadConfig();
        if (toolData != null && !CollectionUtils.isEmpty(toolData.itemDataList)) {
            return toolData.itemDataList;
        }
        // Fallback of eight tools in display order. The key erase appears twice, with two
        // different labels and icons, so keys are not unique in this list.
        List<ASCreatorToolItemData> dataList = new ArrayList<>();
        ASCreatorToolItemData data = new ASCreatorToolItemData("beauty_oneclickeffect",
                "一键美颜",
                "https://files.example/file/1751290268365_3456963723_9321_beauty.png");
        dataList.add(data);
        data = new ASCreatorToolItemData("erase",
                "AI消除",
                "https://files.example/file/1751290297991_3892465240_5721_remove3x.png");
        dataList.add(data);
        data = new ASCreatorToolItemData("super_resolution",
                "AI超清",
                "https://files.example/file/1751290308345_1368716900_7687_hd3x.png");
        dataList.add(data);
        data = new ASCreatorToolItemData("expand",
                "AI扩图",
                "https://files.example/file/1751290319923_248348200_7566_expand.png");
        dataList.add(data);
        data = new ASCreatorToolItemData("matting",
                "AI抠图",
                "https://files.example/file/1751290331746_1741346620_2959_cutout3x.png");
        dataList.add(data);
        data = new ASCreatorToolItemData("erase",
                "去水印",
                "https://files.example/file/1751290372113_3349215741_1310_watermark3x.png");
        dataList.add(data);
        data = new ASCreatorToolItemData("resize",
                "裁剪",
                "https://files.example/file/1751363538410_3391732034_8425_cut3x.png");
        dataList.add(data);
        data = new ASCreatorToolItemData("color",
                "调色",
                "https://files.example/file/1751364078997_4091288334_2347_color3x.png");
        dataList.add(data);
        return dataList;
    }

    @Override
    public void onMultiDataChanged(final String configKey, final CMSMultiData<ASCreatorToolData> multiData, final boolean isCache) {
        // Null or empty updates keep the previous toolData, and isCache is not used.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            toolData = multiData.getBizDataList().get(0);
        }
    }
}
