/*
 * Supplies the cut-quality options and the image-size options for AI cutout, taken from the first
 * entry of the CMS multi-data config under as_cut_option_config, with built-in lists as the
 * fallback. Unlike the banner manager, construction loads nothing: preload or the first getter
 * triggers loadConfig, which reads once and registers this object as the listener.
 * onMultiDataChanged later swaps the cached model, again only for a non-empty update. Each getter
 * takes its list from the cached model only when that list is non-empty, so one list can come from
 * config while the other comes from the defaults.
 */
package ai.cut.config;

import com.talvovex.cms.AiCutModelData;
import com.talvovex.cms.AiCutOptionData;
import com.talvovex.cms.AiExpandOptionData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;

/**
 * AI抠图配置管理类
 */
public class AiCutConfigManager implements MultiDataConfigListener<AiCutModelData> {

    private final AtomicBoolean loadStarted = new AtomicBoolean(false);

    /**
     * Only the first element of the config's data list is kept; any further entries are ignored.
     */
    private AiCutModelData cachedModel;

    private static class InstanceHolder {
        static AiCutConfigManager instance = new AiCutConfigManager();
    }

    public static AiCutConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    AiCutConfigManager() {
    }

    /**
     * 触发结构化配置的加载
     */
    private synchronized void loadConfig() {
        if (!loadStarted.compareAndSet(false, true)) {
            return;
        }
        // 结构化的AI抠图选项配置 key: as_cut_option_config
        CMSData<AiCutModelData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("as_cut_option_config", AiCutModelData.class);
        if (multiDataConfig != null && multiDataConfig.getBizDataList() != null && !multiDataConfig.getBizDataList().isEmpty()) {
            cachedModel = multiDataConfig.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("as_cut_option_config", AiCutModelData.class, false, this);
    }

    /**
     * 提前加载配置
     */
    public void preload() {
        loadConfig();
    }

    /**
     * @return 获取抠图选项，默认有三个：高清、超清、超高清
     */
    public List<AiCutOptionData> getCutOptions() {
        // If the config has no data at the first load, this call returns the defaults, and later
        // calls pick up whatever the listener has stored by then.
        loadConfig();
        if (cachedModel != null && !CollectionUtils.isEmpty(cachedModel.list)) {
            // The configured list is returned as is, so every caller shares the same instance; the
            // defaults below are a new list on each call.
            return cachedModel.list;
        }
        List<AiCutOptionData> options = new ArrayList<>();
        options.add(new AiCutOptionData("high_definition", "高清"));
        options.add(new AiCutOptionData("full_high_definition", "超清"));
        options.add(new AiCutOptionData("ultra_high_definition", "超高清"));
        return options;
    }

    /**
     * @return 获取图片尺寸选项，默认有七个：9:16、2:3、3:4 、1:1、4:3、3:2、16:9
     */
    public List<AiExpandOptionData> getSizeOptions() {
        loadConfig();
        if (cachedModel != null && !CollectionUtils.isEmpty(cachedModel.sizeList)) {
            return cachedModel.sizeList;
        }

        // Each default pairs a ratio with a pixel size of that ratio, e.g. 864*1152 reduces to 3:4
        // and 1024*1024 to 1:1; the third argument is an image address.
        List<AiExpandOptionData> options = new ArrayList<>();
        options.add(new AiExpandOptionData("9:16", "9:16", "https://img.example/imgextra/i2/O1CN01v8u1ca1DrFaE9SjM8_!!6000000000269-2-tps-72-72.png", "720*1280"));
        options.add(new AiExpandOptionData("2:3", "2:3", "https://img.example/imgextra/i2/O1CN01agnLnl1Uw9HqJhbfT_!!6000000002581-2-tps-72-72.png", "800*1200"));
        options.add(new AiExpandOptionData("3:4", "3:4", "https://img.example/imgextra/i3/O1CN01kFuMrS1qw4lreJOFv_!!6000000005559-2-tps-72-72.png", "864*1152"));
        options.add(new AiExpandOptionData("1:1", "1:1", "https://img.example/imgextra/i3/O1CN01qrO1yK1sTL9We9YZA_!!6000000005767-2-tps-72-72.png", "1024*1024"));
        options.add(new AiExpandOptionData("4:3", "4:3", "https://img.example/imgextra/i2/O1CN01iUiECw1rRg6DGrsDN_!!6000000005628-2-tps-72-72.png", "1152*864"));
        options.add(new AiExpandOptionData("3:2", "3:2", "https://img.example/imgextra/i1/O1CN01jpEe1V203FW2ATD2r_!!6000000006793-2-tps-72-72.png", "1200*800"));
        options.add(new AiExpandOptionData("16:9", "16:9", "https://img.example/imgextra/i2/O1CN01nv2lk81il4KHoLnGb_!!6000000004452-2-tps-72-72.png", "1280*720"));

        return options;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AiCutModelData> data, boolean isCache) {
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            cachedModel = data.getBizDataList().get(0);
        }
    }

}
