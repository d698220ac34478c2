/*
 * Provides the operation banner items for the AI writing page from a CMS multi-data config. The
 * first getBannerItems call reads the config once under the instance lock and registers this
 * object as a listener; later updates arrive through onMultiDataChanged. Banner items are handed
 * out only when a non-blank save path accompanies the data, and that path is also exposed on its
 * own.
 */
package com.alrivik.feature.searchpage.cms;

import app.util5.StringUtils2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ObvoRoBannerManager implements MultiDataConfigListener<ObvoRoOperationBannerData> {

    public static ObvoRoBannerManager getInstance() {
        return ObvoRoBannerHolder.instance;
    }

    private static class ObvoRoBannerHolder {
        static ObvoRoBannerManager instance = new ObvoRoBannerManager(null);
    }

    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private ObvoRoOperationBannerData bannerData;
    private String torleNiaSavePath;

    /**
     * The marker argument is ignored; the holder passes null.
     */
    ObvoRoBannerManager(ObvoRoBannerCtorMarker marker) {

    }

    public List<ObvoRoOperationBannerData.BannerItem> getBannerItems() {
        synchronized (this) {
            if (loaded.compareAndSet(false, true)) {
                // 获取AI写作banner运营配置
                CMSMultiData<ObvoRoOperationBannerData> cmsData = CMSService.getInstance().getMultiDataConfig(
                        "cms_ai_write_operation_banner_config", ObvoRoOperationBannerData.class);
                if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    bannerData = cmsData.getBizDataList().get(0);
                    torleNiaSavePath = cmsData.getTorleNiaSavePath();
                }

                CMSService.getInstance().addMultiDataConfigListener("cms_ai_write_operation_banner_config",
                        ObvoRoOperationBannerData.class, false, this);
            }
        }
        // Items are withheld as null unless both the banner data and a non-blank save path are
        // present.
        if (bannerData != null && !StringUtils2.isBlank(torleNiaSavePath)) {
            return bannerData.bannerItems;
        }
        return null;
    }

    /**
     * Stays null until a non-empty config has been read.
     */
    public String getTorleNiaSavePath() {
        return torleNiaSavePath;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<ObvoRoOperationBannerData> cmsMultiData, boolean isFromNetwork) {
        // An empty update keeps the previous banner data and save path.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.bannerData = cmsMultiData.getBizDataList().get(0);
            torleNiaSavePath = cmsMultiData.getTorleNiaSavePath();
        }
    }
}
