/*
 * Caches the first entry of the long-picture share CMS config, with its pack path set from the
 * config's save path. The singleton constructor registers itself as a change listener and then
 * loads the current config. Later pushes arrive through onMultiDataChanged and go to
 * updateShareData. getShareData re-reads the CMS on every call and overwrites the cache only when
 * the list is non-empty. Otherwise the last known entry is returned, which may be null.
 */
package app.share3;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.share.cms.LongPicShareCmsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 长图分享的 CMS 配置
 */
public class LongPicShareConfig implements MultiDataConfigListener<LongPicShareCmsData> {
    private boolean initialized = false;
    private LongPicShareCmsData shareData;

    private static class LongPicShareHolder {
        static LongPicShareConfig instance = new LongPicShareConfig();
    }

    LongPicShareConfig() {
        synchronized (this) {
            if (!initialized) {
                CMSService.getInstance().addMultiDataConfigListener("cms_long_pic_share_operation_config", false, this);
                CMSMultiData<LongPicShareCmsData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_long_pic_share_operation_config", LongPicShareCmsData.class);
                updateShareData(multiDataConfig);
                initialized = true;
            }
        }
    }

    public static LongPicShareConfig getInstance() {
        return LongPicShareHolder.instance;
    }

    private void updateShareData(CMSMultiData<LongPicShareCmsData> multiDataConfig) {
        List<LongPicShareCmsData> dataList = multiDataConfig != null ? multiDataConfig.getBizDataList() : null;
        if (dataList == null && multiDataConfig != null && !TextUtils.isEmpty(multiDataConfig.getDataId())) {
            dataList = new ArrayList<>();
        }

        // An empty or missing list leaves the previous shareData in place.
        if (dataList != null && dataList.size() > 0) {
            shareData = dataList.get(0);
            // The return value of setPackPath replaces shareData, so the cached object is whatever
            // that call hands back.
            shareData = shareData.setPackPath(multiDataConfig.getTorleNiaSavePath());
        }
    }

    public LongPicShareCmsData getShareData() {
        CMSMultiData<LongPicShareCmsData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_long_pic_share_operation_config", LongPicShareCmsData.class);
        if (multiDataConfig != null && multiDataConfig.getBizDataList() != null && multiDataConfig.getBizDataList().size() > 0) {
            shareData = multiDataConfig.getBizDataList().get(0);
            // A null first entry is stored and returned as null, without a pack path being set.
            if (shareData != null) {
                shareData = shareData.setPackPath(multiDataConfig.getTorleNiaSavePath());
            }
        }
        return shareData;
    }

    @Override
    public void onMultiDataChanged(String errCode, CMSMultiData<LongPicShareCmsData> cmsMultiData, boolean isDefaultConfig) {
        updateShareData(cmsMultiData);
    }
}
