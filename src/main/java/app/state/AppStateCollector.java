/*
 * Turns a payload of requested state keys into a JSON snapshot for the web layer. Each entry is
 * resolved by its key: user_info, uc_params, cd_info, cms_info and setting_info are filled from
 * account, URL signing, CMS, config and settings services into a global_state object. Any other
 * key whose value is Boolean.TRUE pulls a JSONObject cached in ExpiringCache2 and places it at the
 * top level. convertJson and convertEntries both feed buildStateJson, while parseUcParams and
 * buildBoolFlags are also public.
 */
package app.state;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountStatusJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import cms.PelreTo;
import org.json.JSONException;
import org.json.JSONObject;
import settings.SettingsManager;
import urlsign.UrlSigner;

/**
 * App状态收集
 **/
public class AppStateCollector {

    private static AppStateCollector instance = null;

    private AppStateCollector() {
        // Private constructor.
    }

    /**
     * Lazily creates the single collector; it keeps no per-call state, so each method works only
     * from its arguments.
     */
    public static AppStateCollector getInstance() {

        if (instance != null) {
            return instance;
        } else {
            synchronized (AppStateCollector.class) {
                if (instance == null) {
                    instance = new AppStateCollector();
                }
            }

            return instance;
        }

    }

    /**
     * Returns null for a null payload or a null entry set; otherwise it gives the same result as
     * convertEntries.
     */
    public JSONObject convertJson(com.alibaba.fastjson.JSONObject payload) {

        JSONObject appStateJsonObj = null;

        if (payload != null && payload.entrySet() != null) {

            JSONObject globalStateJsonObj = new JSONObject();

            appStateJsonObj = buildStateJson(payload.entrySet(), globalStateJsonObj);
        }


        return appStateJsonObj;

    }

    /**
     * A null set still yields {"global_state":{}}, because the global object is always attached.
     */
    public JSONObject convertEntries(Set<Map.Entry<String, Object>> entrySet) {

        JSONObject globalStateJsonObj = new JSONObject();

        // 构建用户全部状态.
        JSONObject payJsonObj = buildStateJson(entrySet, globalStateJsonObj);

        return payJsonObj;

    }


    /**
     * 构建payload中的状态.
     */
    private JSONObject buildStateJson(Set<Map.Entry<String, Object>> entrySet, JSONObject globalStateJsonObj) {

        // 构建用户全部状态.
        JSONObject payJsonObj = null;


        // Cached top-level states are gathered here and written before global_state, so a cached
        // entry named global_state is replaced by the built one.
        HashMap<String, JSONObject> foreState = new HashMap<>();

        payJsonObj = new JSONObject();
        if (entrySet != null) {

            for (Map.Entry<String, Object> entry : entrySet) {

                // Any exception inside one entry, including a ClassCastException from a non-string
                // list element, drops only that entry's key; the remaining entries are still
                // processed.
                try {

                    String key = entry.getKey();

                    if (!TextUtils.isEmpty(key)) {

                        switch (key) {
                            case "user_info": {


                                // Accepts either a Boolean or a string that parses as "true"
                                // ignoring case; any other value counts as false and adds nothing.
                                Boolean userInfo = Boolean.valueOf(false);

                                Object val = entry.getValue();

                                if (val instanceof String) {
                                    userInfo = Boolean.parseBoolean((String) val);
                                } else if (val instanceof Boolean) {
                                    userInfo = (Boolean) val;
                                }

                                JSONObject userInfoObj = null;

                                // 用户登录信息.
                                if (userInfo) {
                                    // The current time in milliseconds serves as the id passed to
                                    // the login status builder.
                                    String id = String.valueOf(System.currentTimeMillis());
                                    try {
                                        userInfoObj = AccountStatusJson.buildLoginStatusJson(id, true);
                                    } catch (JSONException ex) {
                                        // ignore
                                    }
                                    // If building failed, userInfoObj is null, and org.json's put
                                    // with a null value leaves the key absent.
                                    globalStateJsonObj.put(key, userInfoObj);
                                }

                            }
                            break;
                            case "uc_params": {

                                // uc参数
                                String ucParams = "";
                                Object val = entry.getValue();
                                // A missing or non-string value falls back to an empty string,
                                // which is still signed and parsed.
                                if (val != null && val instanceof String) {
                                    ucParams = (String) val;
                                }

                                JSONObject ucParamJson = parseUcParams(ucParams);


                                if (ucParamJson != null) {
                                    globalStateJsonObj.put(key, ucParamJson);
                                }


                            }
                            break;
                            case "cd_info": {


                                // ============构建当前的全部cms信息============

                                JSONArray cms_info_list = extractArray(entry);
                                JSONObject cms_info_json = null;

                                // With no usable list, cms_info_json stays null and cd_info is
                                // left out of global_state.
                                if (cms_info_list != null) {

                                    cms_info_json = new JSONObject();

                                    // Each non-empty namespace maps to {"value": param}, with ""
                                    // passed as the default to getParamConfig.
                                    for (int i = 0; i < cms_info_list.size(); i++) {
                                        String cdNamespace = (String) cms_info_list.get(i);
                                        if (!TextUtils.isEmpty(cdNamespace)) {
                                            JSONObject paramConfigJson = new JSONObject();
                                            String param = CMSService.getInstance().getParamConfig(cdNamespace, "");
                                            paramConfigJson.put("value", param);
                                            cms_info_json.put(cdNamespace, paramConfigJson);
                                        }
                                    }

                                }

                                if (cms_info_json != null) {
                                    globalStateJsonObj.put(key, cms_info_json);
                                }

                            }
                            break;
                            case "cms_info": {


                                // ============构建当前的全部cms信息============

                                JSONArray cms_info_list = extractArray(entry);
                                JSONObject cms_info_json = null;

                                if (cms_info_list != null) {

                                    cms_info_json = new JSONObject();

                                    for (int i = 0; i < cms_info_list.size(); i++) {
                                        String cms_p_name = (String) cms_info_list.get(i);
                                        if (!TextUtils.isEmpty(cms_p_name)) {
                                            JSONObject itemJson = null;
                                            if (!TextUtils.isEmpty(cms_p_name)) {
                                                try {
                                                    org.json.JSONArray configArray = PelreTo.getConfigArray(true, cms_p_name);
                                                    // 有配置时传1, 否则传0
                                                    if (configArray != null) {
                                                        itemJson = PelreTo.buildConfigItem(1, configArray);
                                                    } else {
                                                        itemJson = PelreTo.buildConfigItem(0, null);
                                                    }
                                                } catch (JSONException ex) {
                                                    // A JSONException leaves itemJson null, and putting
                                                    // null leaves that name out of the result.
                                                    itemJson = null;
                                                }
                                            }
                                            cms_info_json.put(cms_p_name, itemJson);
                                        }
                                    }

                                }

                                if (cms_info_json != null) {
                                    globalStateJsonObj.put(key, cms_info_json);
                                }

                            }
                            break;
                            case "setting_info": {

                                // A value that is neither a fastjson JSONArray nor an ArrayList
                                // gives null here; buildBoolFlags then returns null, so
                                // setting_info is skipped.
                                JSONArray setting_info_list = extractArray(entry);

                                JSONObject setting_info_json = buildBoolFlags(setting_info_list);

                                if (setting_info_json != null) {
                                    // 查询设置项
                                    globalStateJsonObj.put(key, setting_info_json);
                                }

                            }
                            break;
                            default: {
                                Object val = entry.getValue();
                                JSONObject cmsObj = null;
                                if (val != null) {
                                    if (val instanceof Boolean) {
                                        // The comparison is by reference, so only a value
                                        // identical to Boolean.TRUE triggers the cache lookup; a
                                        // cached value that is not a JSONObject throws, and the
                                        // per-entry catch swallows it.
                                        if ((Boolean) val == BooleanConstants.trueValue) {
                                            cmsObj = (JSONObject) ExpiringCache2.getInstance().get(key);
                                        }
                                    }
                                }


                                if (cmsObj != null) {
                                    foreState.put(key, cmsObj);
                                }
                            }
                            break;
                        }


                    }

                } catch (Exception ex) {
                    // ignore
                }


            }


        }


        // Cached top-level states go in first and global_state last; global_state is always
        // present because globalStateJsonObj is never null here.
        try {
            for (Map.Entry<String, JSONObject> entry : foreState.entrySet()) {
                String stateKey = entry.getKey();
                JSONObject stateValue = entry.getValue();
                if (stateValue != null) {
                    payJsonObj.put(stateKey, stateValue);
                }
            }

            if (globalStateJsonObj != null) {
                payJsonObj.put("global_state", globalStateJsonObj);
            }

        } catch (JSONException e) {
            // ignore
        }


        return payJsonObj;
    }

    /**
     * Passes a fastjson JSONArray through unchanged and wraps an ArrayList in one; any other
     * value, or null, gives null.
     */
    private JSONArray extractArray(Map.Entry<String, Object> entry) {
        Object val = entry.getValue();

        JSONArray cms_info_list = null;
        if (val != null) {

            if (val instanceof JSONArray) {
                cms_info_list = (JSONArray) val;
            } else if (val instanceof ArrayList) {
                cms_info_list = new JSONArray((ArrayList<Object>) val);
            }
        }
        return cms_info_list;
    }

    /**
     * Signs "uc_param_str=" plus the given params through UrlSigner and splits the result into a
     * flat object; returns null when the signed string is empty or parsing throws.
     */
    public JSONObject parseUcParams(String ucParams) {

        JSONObject ucParamJson = null;

        ucParams = UrlSigner.sign("uc_param_str=" + ucParams, true, true, true);

        if (!TextUtils.isEmpty(ucParams)) {
            try {
                JSONObject pJsonObj = new JSONObject();

                for (String p : ucParams.split("&")) {

                    if (!TextUtils.isEmpty(p)) {
                        // Only parts that split into exactly two pieces are kept: "a=1&b=&c=x=y"
                        // gives {"a":"1"}, since "b=" splits into one piece and "c=x=y" into
                        // three.
                        String[] pp = p.split("=");
                        if (pp.length == 2) {
                            pJsonObj.putOpt(pp[0], pp[1]);
                        }

                    }


                }
                ucParamJson = pJsonObj;

            } catch (Exception e) {
                // ignore
            }
        }

        return ucParamJson;
    }

    /**
     * Maps each non-empty setting name to {"value":"1"} or {"value":"0"} from
     * SettingsManager.isEnabled; a null list gives null, and a non-string element throws
     * ClassCastException to the caller.
     */
    public JSONObject buildBoolFlags(JSONArray setting_info_list) throws JSONException {

        JSONObject settingKvJson = null;

        if (setting_info_list != null) {

            settingKvJson = new JSONObject();

            for (int i = 0; i < setting_info_list.size(); i++) {
                String setting_name = (String) setting_info_list.get(i);
                if (!TextUtils.isEmpty(setting_name)) {
                    JSONObject settingJson = new JSONObject();
                    boolean settingVal = SettingsManager.getInstance().isEnabled(setting_name, true);
                    settingJson.put("value", settingVal ? "1" : "0");
                    settingKvJson.put(setting_name, settingJson);
                }
            }

        }
        return settingKvJson;
    }


}
