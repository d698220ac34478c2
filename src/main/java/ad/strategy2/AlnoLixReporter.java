/*
 * Builds ad-strategy statistics events and sends them to the AdStatReporter service looked up
 * through ServiceLocator, always with event code 9003. The public entry points build parameter
 * maps; reportAdClient and reportError add a fixed sub-event and hand off to the private report
 * method. The single shared instance comes from getInstance and is created on first use through
 * the holder class.
 */
package ad.strategy2;

import androidx.annotation.NonNull;

import com.belnotec.adversdk.strategy.impl.model.bean.AdStDataItem;

import java.util.HashMap;
import java.util.Map;

import braravel.StringUtil2;

/**
 * Reporter
 *
 */

public class AlnoLixReporter {

    /**
     * Skips any pair whose key or value StringUtil2 treats as empty, so item fields with no value
     * never show up as keys in the event.
     */
    private void putIfValid(@NonNull HashMap<String, String> param, String key, String value) {
        if (StringUtil2.isNotEmpty(key) && StringUtil2.isNotEmpty(value)) {
            param.put(key, value);
        }
    }

    public static AlnoLixReporter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null map is replaced with a new one, but a caller's map is written into directly. Its
     * ev_ct and ev_sub entries are overwritten here. Any Throwable from the service lookup or the
     * report call is swallowed, so reporting never fails its caller.
     */
    private void report(String evSub, String actSub, Map<String, String> param) {
        Map<String, String> param2 = param;

        if (param2 == null) {
            param2 = new HashMap<>(4);
        }
        try {
            param2.put("ev_ct", "ad_strategy");
            param2.put("ev_sub", evSub);
            service.ServiceLocator.getService(ads.AdStatReporter.class)
                    .report("", 9003, actSub, "", "", param2);
        } catch (Throwable ignore) {
        }
    }

    public void reportAdClient(String actSub, Map<String, String> param) {
        report("ad_client", actSub, param);
    }

    public void reportError(String actSub, Map<String, String> param) {
        report("ev_error", actSub, param);
    }

    public void reportReceive(String cmsResCode, AdStDataItem item, HashMap<String, String> param) {
        // Nothing is reported without a non-empty response code and an item.
        if (!StringUtil2.isNotEmpty(cmsResCode)) {
            return;
        }

        if (item == null) {
            return;
        }

        CmsEventData eventData = CmsEventData.create(cmsResCode, item);

        HashMap<String, String> param2 = param;

        if (param2 == null) {
            param2 = new HashMap<>(16);
        }
        putIfValid(param2, "ev_sub", "ad_client");
        putIfValid(param2, "cms_res_code", eventData.getResCode());
        putIfValid(param2, "cms_evt", eventData.getCmsEvt());
        putIfValid(param2, "cms_app_key", eventData.getAppKey());
        putIfValid(param2, "cms_data_id", eventData.getDataId());
        putIfValid(param2, "cms_test_id", eventData.getTestId());
        putIfValid(param2, "cms_test_data_id", eventData.getTestDataId());
        putIfValid(param2, "cms_display_priority", eventData.getPriority());
        // mid holds the joined form built by CmsEventData, such as "@a@b@". An empty list yields
        // "", which putIfValid drops.
        putIfValid(param2, "cms_mid", eventData.getMid());

        reportAdClient("ad_strategy_receive", param2);
    }

    public void reportRequest(String cmsResCode) {
        HashMap<String, String> param = new HashMap<>(8);
        param.put("fact_opr", "cms_receive");
        // Unlike putIfValid, this stores cmsResCode even when it is empty or null.
        param.put("opr_result", cmsResCode);
        reportAdClient("ad_strategy_request", param);
    }

    private static class SingletonHolder {
        private static AlnoLixReporter instance = new AlnoLixReporter();
    }
}
