/*
 * Keeps one shared, lazily filled copy of the pre-read URL blacklist from the CMS config service.
 * The first getBlackList call reads the stored config under a lock, keeps its first entry and
 * registers the instance for updates. Later pushes replace that entry. Readers always get a
 * non-null list.
 */
package app.caltaro;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.nezha.plugin.data.PreReadCmsData;

import java.util.ArrayList;
import java.util.List;

public class PreReadBlackListManager implements MultiDataConfigListener<PreReadCmsData> {

    private boolean loaded = false;
    private PreReadCmsData preReadData;

    PreReadBlackListManager(PreReadConstructorToken token) {

    }

    public static PreReadBlackListManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<PreReadCmsData.PreReadBlackUrlData> getBlackList() {
        synchronized (this) {
            if (!loaded) {
                CMSData<PreReadCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_quark_pre_read_black_list",
                        PreReadCmsData.class);
                if(cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    preReadData = cmsData.getBizDataList().get(0);
                }
                // Registered inside the loaded check, so the listener is added once per instance
                // even when no config is stored yet.
                CMSService.getInstance().addMultiDataConfigListener("cms_quark_pre_read_black_list", true, this);
                loaded = true;
            }
        }
        // Read once into a local so the null checks and the return see the same entry, even if an
        // update lands meanwhile.
        PreReadCmsData data = preReadData;
        return data == null || data.blackList == null ? new ArrayList<PreReadCmsData.PreReadBlackUrlData>() : data.blackList;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<PreReadCmsData> multiData, boolean cache) {
        // A null or empty push is ignored and keeps the previous entry.
        if(multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            preReadData = multiData.getBizDataList().get(0);
        }
    }

    private static class SingletonHolder {
        static PreReadBlackListManager INSTANCE = new PreReadBlackListManager(null);
    }



}
