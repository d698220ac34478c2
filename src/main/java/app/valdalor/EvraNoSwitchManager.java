/*
 * Reads an on/off switch from the first item of the CMS multi-data config under pre_words_config.
 * It loads the config on the first isEnabled call, then follows updates through the registered
 * listener. With no data loaded the switch reports enabled.
 */
package app.valdalor;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.integration.evrano.bean.EvraNoSwitchData;

import java.util.concurrent.atomic.AtomicBoolean;

public class EvraNoSwitchManager implements MultiDataConfigListener<EvraNoSwitchData> {

    /**
     * Set before the first load, so loading and listener registration run once even if no data was
     * found.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private volatile EvraNoSwitchData switchData;

    private static class InstanceHolder {
        static EvraNoSwitchManager instance = new EvraNoSwitchManager();
    }

    private EvraNoSwitchManager() {
    }

    public static EvraNoSwitchManager getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isEnabled() {
        synchronized (this) {
            if (loaded.compareAndSet(false, true)) {
                CMSData<EvraNoSwitchData> cmsData = CMSService.getInstance().getMultiDataConfig("pre_words_config", EvraNoSwitchData.class);
                if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() > 0) {
                    switchData = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("pre_words_config", true, this);
            }
        }
        if (switchData != null) {
            return switchData.enable;
        }
        // Defaults to true when no item has been loaded yet or the config was empty.
        return true;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<EvraNoSwitchData> cmsMultiData, boolean b) {
        // Empty updates keep the last known switch value.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
            switchData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
