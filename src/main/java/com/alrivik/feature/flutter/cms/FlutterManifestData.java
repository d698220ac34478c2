/*
 * Describes one business entry of a CMS config as bound by fastjson, each field taking the JSON
 * key given in its @JSONField name. @Keep on the nested classes keeps them and their members
 * available for reflective binding after code shrinking. An entry carries router strings and a
 * status plus a manifest config with extra router key/value pairs and app state.
 */
package com.alrivik.feature.flutter.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class FlutterManifestData extends BaseCMSBizData {

    @Keep
    public static class ExtraRouterParams {
        @JSONField(name = "key")
        public String key;
        @JSONField(name = "value")
        public String value;
    }

    @Keep
    public static class CustomNameSpace {
        @JSONField(name = "namespace")
        public String namespace;

        /**
         * Kept as a string; ManifestConfigProvider converts it with Boolean.valueOf, so only
         * "true" in any letter case counts as enabled.
         */
        @JSONField(name = "enabled")
        public String enabled;

    }

    @Keep
    public static class AppStateData {

        @JSONField(name = "user_info")
        public String userInfo;

        @JSONField(name = "cd_info")
        public String cdInfo;

        @JSONField(name = "cms_info")
        public String cmsInfo;

        @JSONField(name = "uc_params")
        public String ucParams;

        @JSONField(name = "custom_namespace")
        public List<CustomNameSpace> customNameSpaceList;
    }

    @JSONField(name = "manifest_config")
    public ManifestConfig manifestConfig;

    @JSONField(name = "router_url")
    public String routerUrl;

    @JSONField(name = "router_biz")
    public String routerBiz;

    @JSONField(name = "status")
    public String status;

    @Keep
    public static class ManifestConfig {

        @JSONField(name = "extra_router_params")
        public List<ExtraRouterParams> extraRouterParamsList;

        @JSONField(name = "app_state")
        public AppStateData appStateData;
    }
}
