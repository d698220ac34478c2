/*
 * Keeps the download-channel configuration from a CMS switch key and hands it out with defaults
 * filled in. A holder-created singleton registers itself as a listener when constructed. CMS
 * pushes and each getConfig call both go through updateData, which caches the first list item.
 * getConfig returns that item or a built-in default, with style never empty.
 */
package lorvero;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.downloadpage.lorvero.cms.LorveRoCMSData;

import java.util.ArrayList;
import java.util.List;

public class LorveRoConfig implements MultiDataConfigListener<LorveRoCMSData> {
    private LorveRoCMSData data;

    LorveRoConfig(LorveRoConstants holder) {
        synchronized (this) {
            CMSService.getInstance().addMultiDataConfigListener(
                    "cms_switch_downl_channel", false, this);
        }
    }

    public static LorveRoConfig getInstance() {
        return Holder.instance;
    }

    @Override
    public void onMultiDataChanged(
            String key,
            CMSMultiData<LorveRoCMSData> multiData,
            boolean isCache)
    {
        updateData(multiData);
    }

    private void updateData(CMSMultiData<LorveRoCMSData> multiData) {
        List<LorveRoCMSData> bizDataList =
                multiData != null ? multiData.getBizDataList() : null;

        // A data id with a null list counts as an empty list and clears the cache; a null payload
        // without an id leaves the cached item unchanged.
        if (bizDataList == null
                && multiData != null
                && !TextUtils.isEmpty(multiData.getDataId()))
        {
            bizDataList = new ArrayList<>();
        }

        if (bizDataList != null) {
            data = bizDataList.isEmpty() ? null : bizDataList.get(0);
        }
    }

    /**
     * Pulls the current CMS value first, so the result reflects CMS even without a pushed change.
     */
    public LorveRoCMSData getConfig() {
        CMSMultiData<LorveRoCMSData> cmsData = CMSService.getInstance().getMultiDataConfig(
                "cms_switch_downl_channel", LorveRoCMSData.class);

        updateData(cmsData);

        // The default goes into the cache field and stays until an update replaces or clears it.
        if (null == data) {
            data = new LorveRoCMSData();
            data.channel = "yyb";
            data.style = "1";
            data.safeDownloadBtnTitle = "应用宝防拦截下载";
            data.safeDownloadBtnSubTitle = "通过应用宝下载到手机";
        }

        if (TextUtils.isEmpty(data.getStyle())) {
            data.setStyle("1");
        }

        return data;
    }

    /**
     * 单例持有类
     */
    private static class Holder {
        static LorveRoConfig instance = new LorveRoConfig(null);
    }
}
