/*
 * Lazily holds the bubble threshold settings from the CMS key "cms_navi_bubble_threshold_config".
 * On its first call, getBubbleOperConf reads the current data and registers for updates under the
 * instance lock; it then returns the latest first biz entry. onMultiDataChanged replaces that
 * entry on pushes with a non-empty list. The result is null until some data has arrived.
 */
package app.navi2;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.homepage.HomePageView;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.CMSBubbleOperConfData;

public class BubbleOperConfManager implements MultiDataConfigListener<CMSBubbleOperConfData> {
    private boolean loaded = false;
    private CMSBubbleOperConfData bubbleOperConf;

    private static class SingletonHolder {
        static BubbleOperConfManager INSTANCE = new BubbleOperConfManager(null);
    }

    /**
     * The constructor argument is ignored; the singleton passes null.
     */
    BubbleOperConfManager(HomePageView homePageView) {
    }

    public static BubbleOperConfManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public CMSBubbleOperConfData getBubbleOperConf() {
        synchronized (this) {
            if (!loaded) {
                CMSData<CMSBubbleOperConfData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_navi_bubble_threshold_config", CMSBubbleOperConfData.class);
                if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    bubbleOperConf = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_navi_bubble_threshold_config", true, this);
                // Set even when no data was found, so the read is not retried; only a push can
                // fill the field afterwards.
                loaded = true;
            }
        }
        return bubbleOperConf;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<CMSBubbleOperConfData> cmsMultiData, boolean isFromLocal) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.bubbleOperConf = cmsMultiData.getBizDataList().get(0);
        }
    }
}
