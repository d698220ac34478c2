/*
 * Reports CMS click, exposure and receive events to StatAgent, each with a parameter map that
 * buildParams builds from a CmsEventInfo plus caller-supplied args. CmsEventInfo takes the fields
 * of an AbsCMSData through create. buildParams then copies its non-empty values under cms_* keys,
 * adds the ev_ct and ev_sub tags, and adds the mid list joined by MidJoiner. Click and display
 * rename the caller's StatEvent and swallow any exception from StatAgent. Receive builds its own
 * event info and logs a custom event with code 9003.
 */
package app.cms4;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.services.cms.data.AbsCMSData;

import java.util.HashMap;
import java.util.List;

import app.stat4.StatEvent;
import app.util5.StringUtils2;

public class CmsStats {

    /**
     * When args is given, it is filled in place and passed on, so the caller's map gains the cms_*
     * keys.
     */
    public static void reportClick(@NonNull StatEvent statEvent, @NonNull CmsEventInfo ev, HashMap<String, String> args) {
        HashMap<String, String> p = buildParams(ev, args);
        statEvent.setEventName("cms_click");
        try {
            StatAgent.onClick(statEvent, p);
        } catch (Exception ignored) {
        }
    }

    public static void reportReceive(@NonNull String resCode, @NonNull AbsCMSData data, HashMap<String, String> args) {
        CmsEventInfo cmsEventInfo = CmsEventInfo.create(resCode, data).setMidList(data.getMidList());
        HashMap<String, String> p = buildParams(cmsEventInfo, args);
        // For a null or empty mid list MidJoiner returns an empty string, which putIfValid skips,
        // so no cms_mid key is written.
        putIfValid(p, "cms_mid", MidJoiner.join(data.getMidList()));
        StatAgent.onCustomEvent("", 9003, "cms_receive", "", "", "", p);
    }

    public static void reportDisplay(@NonNull StatEvent statEvent, @NonNull CmsEventInfo ev, HashMap<String, String> args) {
        HashMap<String, String> p = buildParams(ev, args);
        statEvent.setEventName("cms_display");
        try {
            StatAgent.onExposure(statEvent, p);
        } catch (Exception ignored) {
        }
    }

    /****************** inner utils **********************/
    private static HashMap<String, String> buildParams(CmsEventInfo event, HashMap<String, String> p) {

        if (p == null) p = new HashMap<>(16);

        putIfValid(p, "ev_ct", "cms");
        // A null event yields only the ev_ct tag plus whatever the caller passed.
        if (event == null) return p;

        putIfValid(p, "cms_res_code", event.getResCode());
        putIfValid(p, "cms_evt", event.getCmsEvt());
        putIfValid(p, "cms_app_key", event.getAppKey());
        putIfValid(p, "cms_data_id", event.getDataId());
        putIfValid(p, "cms_test_id", event.getTestId());
        putIfValid(p, "cms_test_data_id", event.getAbTestDataId());
        // Priority is always written, since String.valueOf of an int is never empty; a priority of
        // 0 gives "0".
        putIfValid(p, "cms_display_priority", String.valueOf(event.getPriority()));
        putIfValid(p, "ev_sub", "mainclient");
        if (event.getMidList() != null && event.getMidList().size() > 0) {
            String mids = MidJoiner.join(event.getMidList());
            putIfValid(p, "cms_mid", mids);
        } else {
            String mid = null;
            if (StringUtils2.isNotEmpty(mid)) {
                putIfValid(p, "cms_mid", mid);
            }
        }
        return p;
    }


    /**
     * Writes only when both key and value pass StringUtils2.isNotEmpty, so a blank value never
     * replaces an existing entry.
     */
    private static void putIfValid(@NonNull HashMap<String, String> p, String key, String value) {
        if (StringUtils2.isNotEmpty(key) && StringUtils2.isNotEmpty(value)) {
            p.put(key, value);
        }
    }


    public static class CmsEventInfo {

        private String testId;
        private String dataId;
        private String appKey;
        private String cmsEvt;
        private String resCode;

        private String abTestDataId;
        private int priority;

        private List<String> midList;

        private CmsEventInfo(String resCode) {
            this.resCode = resCode;
        }

        public String getTestId() {
            return testId;
        }

        public String getAbTestDataId() {
            return abTestDataId;
        }

        public String getDataId() {
            return dataId;
        }

        public int getPriority() {
            return priority;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getCmsEvt() {
            return cmsEvt;
        }

        public String getResCode() {
            return resCode;
        }

        public CmsEventInfo setMidList(List<String> midList) {
            this.midList = midList;
            return this;
        }

        public List<String> getMidList() {
            return midList;
        }

        /**
         * Reads each field from data at creation time. The mid list is stored as the same list
         * reference, and reportReceive then sets it again to that same value.
         */
        public static CmsEventInfo create(@NonNull String resCode, @NonNull AbsCMSData data) {
            CmsEventInfo eventInfo = new CmsEventInfo(resCode);
            eventInfo.testId = data.getTestId();
            eventInfo.dataId = data.getDataId();
            eventInfo.appKey = data.getAppKey();
            eventInfo.cmsEvt = data.getCmsEvt();
            eventInfo.priority = data.getPriority();
            eventInfo.abTestDataId = data.getABTestDataId();
            eventInfo.midList = data.getMidList();
            return eventInfo;
        }

    }


}
