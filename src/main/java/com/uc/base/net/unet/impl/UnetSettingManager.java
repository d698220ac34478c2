package com.uc.base.net.unet.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All settings of the network engine: the values the app supplies (user agent, device and build
 * info, page switches, proxy) and the values that come from remote config (CMS), each under its
 * key. update(key) asks the providers of every setting registered under that key again.
 */
public class UnetSettingManager {

    /** A setting whose value comes from remote config under its key; its value is text. */
    public static class CmsValue extends UnetSettingValue<String> {
        public CmsValue(String key) {
            super(key, null);
        }

        @Override
        protected String convert(Object value) {
            return value == null ? null : String.valueOf(value);
        }
    }

    /** The settings the app supplies. */
    public static class Values {
        private final List<UnetSettingValue<?>> all = new ArrayList<>();

        public final UnetSettingValue<Object> UserAgent = add(new UnetSettingValue<>("UserAgent", null));
        public final UnetSettingValue<Object> UBIEnUtdId = add(new UnetSettingValue<>("UBIEnUtdId", null));
        public final UnetSettingValue<Object> UBIDn = add(new UnetSettingValue<>("UBIDn", null));
        public final UnetSettingValue<Object> UBIXsParam = add(new UnetSettingValue<>("UBIXsParam", null));
        public final UnetSettingValue<Object> UBIUtdId = add(new UnetSettingValue<>("UBIUtdId", null));
        public final UnetSettingValue<Object> UBISn2 = add(new UnetSettingValue<>("UBISn2", null));
        public final UnetSettingValue<Object> UBISn = add(new UnetSettingValue<>("UBISn", null));
        public final UnetSettingValue<Object> UBISiPver = add(new UnetSettingValue<>("UBISiPver", null));
        public final UnetSettingValue<Object> UBISiProfileId = add(new UnetSettingValue<>("UBISiProfileId", null));
        public final UnetSettingValue<Object> UBISiPrd = add(new UnetSettingValue<>("UBISiPrd", null));
        public final UnetSettingValue<Object> UBISiLang = add(new UnetSettingValue<>("UBISiLang", null));
        public final UnetSettingValue<Object> UBISiCh = add(new UnetSettingValue<>("UBISiCh", null));
        public final UnetSettingValue<Object> UBISiBuildSeq = add(new UnetSettingValue<>("UBISiBuildSeq", null));
        public final UnetSettingValue<Object> UBISiBtype = add(new UnetSettingValue<>("UBISiBtype", null));
        public final UnetSettingValue<Object> UBISiBrandId = add(new UnetSettingValue<>("UBISiBrandId", null));
        public final UnetSettingValue<Object> UBISiBmode = add(new UnetSettingValue<>("UBISiBmode", null));
        public final UnetSettingValue<Object> UBIOaidCache = add(new UnetSettingValue<>("UBIOaidCache", null));
        public final UnetSettingValue<Object> UBIOaid = add(new UnetSettingValue<>("UBIOaid", null));
        public final UnetSettingValue<Object> UBIMiScreenWidth = add(new UnetSettingValue<>("UBIMiScreenWidth", null));
        public final UnetSettingValue<Object> UBIMiScreenHeight = add(new UnetSettingValue<>("UBIMiScreenHeight", null));
        public final UnetSettingValue<Object> UBIMiModel = add(new UnetSettingValue<>("UBIMiModel", null));
        public final UnetSettingValue<Object> UBIMiGi = add(new UnetSettingValue<>("UBIMiGi", null));
        public final UnetSettingValue<Object> UBIEnAid = add(new UnetSettingValue<>("UBIEnAid", null));
        public final UnetSettingValue<Object> UBICpParamProv = add(new UnetSettingValue<>("UBICpParamProv", null));
        public final UnetSettingValue<Object> UBICpParamIsp = add(new UnetSettingValue<>("UBICpParamIsp", null));
        public final UnetSettingValue<Object> UBICpParamCountry = add(new UnetSettingValue<>("UBICpParamCountry", null));
        public final UnetSettingValue<Object> UBICpParamCity = add(new UnetSettingValue<>("UBICpParamCity", null));
        public final UnetSettingValue<Object> UBICpParam = add(new UnetSettingValue<>("UBICpParam", null));
        public final UnetSettingValue<Object> UBIAid = add(new UnetSettingValue<>("UBIAid", null));
        public final UnetSettingValue<Object> PlatformBuildSequence = add(new UnetSettingValue<>("PlatformBuildSequence", null));
        public final UnetSettingValue<Object> PageLayoutStyle = add(new UnetSettingValue<>("PageLayoutStyle", null));
        public final UnetSettingValue<Object> PageImageQuality = add(new UnetSettingValue<>("PageImageQuality", null));
        public final UnetSettingValue<Object> PageEnableSmartReader = add(new UnetSettingValue<>("PageEnableSmartReader", null));
        public final UnetSettingValue<Object> PageEnableAdBlock = add(new UnetSettingValue<>("PageEnableAdBlock", null));
        public final UnetSettingValue<Object> NetworkWifiFoxyServerAddr = add(new UnetSettingValue<>("NetworkWifiFoxyServerAddr", null));
        public final UnetSettingValue<Object> NetworkWifiFoxyEnable = add(new UnetSettingValue<>("NetworkWifiFoxyEnable", null));
        public final UnetSettingValue<Object> NetworkFoxyServerAddr = add(new UnetSettingValue<>("NetworkFoxyServerAddr", null));
        public final UnetSettingValue<Object> NetworkFoxyEnable = add(new UnetSettingValue<>("NetworkFoxyEnable", null));
        public final UnetSettingValue<Object> AbTestTag = add(new UnetSettingValue<>("AbTestTag", null));

        private <V extends UnetSettingValue<?>> V add(V value) {
            all.add(value);
            return value;
        }

        public List<UnetSettingValue<?>> getValues() {
            return Collections.unmodifiableList(all);
        }

        public void update(String key) {
            for (UnetSettingValue<?> v : all) {
                if (key != null && key.equals(v.getKey())) {
                    v.update();
                }
            }
        }
    }

    /** The settings that come from remote config. */
    public static class CmsValues {
        private final List<CmsValue> all = new ArrayList<>();

        public final CmsValue UPAAS_SERVER_URL = add(new CmsValue("upaas_server_url"));
        public final CmsValue UNET_DEEP_PREFETCH_DISABLE_HOSTS = add(new CmsValue("unet_deep_prefetch_disable_hosts"));
        public final CmsValue UNET_PREDICTOR_PRECONNECT_URLS_ENABLE = add(new CmsValue("unet_predictor_preconnect_urls_enable"));
        public final CmsValue UNET_VSIBKRH = add(new CmsValue("unet_vsibkrh"));
        public final CmsValue UNET_VSIBKRE = add(new CmsValue("unet_vsibkre"));
        public final CmsValue UNET_PREDICTOR_ENABLE = add(new CmsValue("unet_predictor_enable"));
        public final CmsValue UNET_MSL_FORCE_SERVER_ADDR = add(new CmsValue("unet_msl_force_server_addr"));
        public final CmsValue UNET_MSL_FORCE_HOSTS = add(new CmsValue("unet_msl_force_hosts"));
        public final CmsValue UNET_HTTP_CACHE_NO_VARY_SEARCH_BY_REF_HOSTS = add(new CmsValue("unet_http_cache_no_vary_search_by_ref_hosts"));
        public final CmsValue UCDC_PROBE = add(new CmsValue("ucdc_probe"));
        public final CmsValue UCDC_HOSTS = add(new CmsValue("ucdc_hosts"));
        public final CmsValue STAT_SAMPLING_WPK_BIDS = add(new CmsValue("stat_sampling_wpk_bids"));
        public final CmsValue DOH_PROBE = add(new CmsValue("doh_probe"));
        public final CmsValue DOH_HOSTS = add(new CmsValue("doh_hosts"));

        private CmsValue add(CmsValue value) {
            all.add(value);
            return value;
        }

        public List<CmsValue> getValues() {
            return Collections.unmodifiableList(all);
        }

        public void update(String key) {
            for (CmsValue v : all) {
                if (key != null && key.equals(v.getKey())) {
                    v.update();
                }
            }
        }
    }

    private static final class Holder {
        private static final UnetSettingManager INSTANCE = new UnetSettingManager();
    }

    public static UnetSettingManager getInstance() {
        return Holder.INSTANCE;
    }

    private final Values values = new Values();
    private final CmsValues cmsValues = new CmsValues();

    private UnetSettingManager() {
    }

    public Values getValues() {
        return values;
    }

    public CmsValues getCmsValues() {
        return cmsValues;
    }

    private volatile boolean mainProcess = true;

    /** Whether this process is the app's main process, as the engine builder was told. */
    public boolean isMainProcess() {
        return mainProcess;
    }

    void setMainProcess(boolean mainProcess) {
        this.mainProcess = mainProcess;
    }

    /** Asks every setting again. */
    public void update() {
        for (UnetSettingValue<?> v : values.getValues()) {
            v.update();
        }
        for (CmsValue v : cmsValues.getValues()) {
            v.update();
        }
    }

    /** Asks again every setting, of both kinds, registered under key. */
    public void update(String key) {
        values.update(key);
        cmsValues.update(key);
    }

    /** One "name=value" line per setting; with all false, settings without a value are left out. */
    public String toString(boolean all) {
        StringBuilder sb = new StringBuilder();
        List<UnetSettingValue<?>> list = new ArrayList<>(values.getValues());
        list.addAll(cmsValues.getValues());
        for (UnetSettingValue<?> v : list) {
            if (!all && v.getValue() == null) {
                continue;
            }
            sb.append(v).append('\n');
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }
}
