/*
 * Supplies branch-job polling settings (request interval, request URL and enable flag) from a
 * local switch first and then from the first entry of the CMS multi-data config
 * "cms_branch_job_service". The CMS config is read lazily on the first getter call. The instance
 * then registers itself as a listener, so onMultiDataChanged replaces the cached entry. Callers
 * reach the single instance through getInstance.
 */
package app.branch;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.compass.branch.model.BranchCMSData;

import java.util.concurrent.atomic.AtomicBoolean;

import parsupdate.SwitchManager;

public class BranchConfigManager implements MultiDataConfigListener<BranchCMSData> {
    /**
     * Set to true by the first getBranchData call, so the initial CMS read and listener
     * registration happen at most once per instance.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * First business entry from CMS; it stays null until a non-empty list arrives, and a later
     * empty or null list leaves the previous value in place.
     */
    private BranchCMSData branchData;

    private String defaultUrl = "https://cdn.config.example/pars_upd_list/pars_update.json";

    BranchConfigManager(BranchConstants constants) {
    }

    // Reads the CMS config once and then keeps listening for updates.
    private BranchCMSData getBranchData() {
        if (!loaded.getAndSet(true)) {
            CMSData<BranchCMSData> data = CMSService.getInstance().
                    getMultiDataConfig("cms_branch_job_service", BranchCMSData.class);
            if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                branchData = data.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_branch_job_service", true, this);
        }
        return branchData;
    }

    private static class BranchConfigHolder {
        /**
         * Holder class so the single instance is created on the first getInstance call through
         * class initialization; the constructor ignores its argument.
         */
        static BranchConfigManager instance = new BranchConfigManager(null);
    }

    public static BranchConfigManager getInstance() {
        return BranchConfigHolder.instance;
    }

    public long getRequestInterval() {
        if (SwitchManager.getInstance().isEnabled()) {
            // The switch's poll interval is treated as seconds; for example, 30 gives 30000 ms.
            return Long.valueOf(SwitchManager.getInstance().getPollInterval()) * 1000;
        }
        if (getBranchData() == null) {
            return 5 * 60 * 1000;
        }
        long interval = getBranchData().req_interval;

        // Values under 60 seconds, including zero or negative ones, fall back to five minutes
        // (300000 ms); for example, 120 gives 120000 ms.
        if (interval < 60) {
            return 5 * 60 * 1000;
        } else {
            return interval * 1000;
        }
    }

    public String getRequestUrl() {
        // Falls back to defaultUrl when there is no CMS entry or its req_url is null or empty.
        if (getBranchData() == null || TextUtils.isEmpty(getBranchData().req_url)) {
            return defaultUrl;
        }
        return getBranchData().req_url;
    }

    public boolean isBranchEnabled() {
        // An enabled switch forces true regardless of CMS; otherwise only a branch_switch equal to
        // 1 enables.
        if (SwitchManager.getInstance().isEnabled()) {
            return true;
        }
        if (getBranchData() == null) {
            return false;
        }
        return 1 == getBranchData().branch_switch;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<BranchCMSData> data, boolean isLocal) {
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            branchData = data.getBizDataList().get(0);
        }
    }
}
