/*
 * Holds the current list of Flutter manifest entries from the CMS key
 * "cms_flutter_manifest_config" and turns one entry into a JSON app-state object. The singleton's
 * constructor loads the list once and registers itself as a listener, after which
 * onMultiDataChanged replaces the list on each update. getDataList calls loadConfig again, which
 * does nothing once the first load has finished.
 */
package com.alrivik.feature.flutter.cms;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;

public class ManifestConfigProvider implements MultiDataConfigListener<FlutterManifestData> {

    private boolean initialized = false;

    public ManifestConfigProvider() {
        loadConfig();
    }

    /**
     * Null or empty input gives an empty array; String.split drops trailing empty pieces, so
     * "a,b," gives ["a","b"] while "a,,b" keeps an empty middle item.
     */
    private JSONArray splitToJsonArray(String str) {
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(str)) {
            String[] strings = str.split(",");
            for (int i = 0; i < strings.length; i++) {
                jsonArray.add(strings[i]);
            }
        }
        return jsonArray;
    }

    /**
     * The instance is created on the first getInstance call, and class initialization guarantees
     * it is created only once.
     */
    private static class InstanceHolder {
        static ManifestConfigProvider INSTANCE = new ManifestConfigProvider();
    }

    public static ManifestConfigProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * synchronized keeps concurrent callers from loading and registering twice; initialized is set
     * last, so if the CMS calls throw, a later call tries again.
     */
    private synchronized void loadConfig() {
        if (!initialized) {
            CMSMultiData<FlutterManifestData> value = CMSService.getInstance().getMultiDataConfig("cms_flutter_manifest_config", FlutterManifestData.class);
            updateDataList(value);
            CMSService.getInstance().addMultiDataConfigListener("cms_flutter_manifest_config", false, this);
            initialized = true;
        }
    }

    private List<FlutterManifestData> dataList;

    /**
     * A null config gives a null list; a config with a data id but no business list gives an empty
     * list, otherwise the CMS list is used as is.
     */
    private void updateDataList(CMSMultiData<FlutterManifestData> value) {
        List<FlutterManifestData> list = value != null ? value.getBizDataList() : null;
        if (list == null && value != null && !TextUtils.isEmpty(value.getDataId())) {
            list = new ArrayList<>();
        }
        this.dataList = list;
    }

    /**
     * data must be non-null; only app_state is emitted, with cd_info and cms_info split into
     * arrays. Each custom namespace adds a top-level boolean under its own name, overwriting any
     * equal key: {namespace "x", enabled "TRUE"} adds "x": true, while "yes" adds "x": false.
     */
    public JSONObject buildConfigJson(FlutterManifestData data) {
        JSONObject object = new JSONObject();
        if (null != data.manifestConfig){
            if (null != data.manifestConfig.appStateData){
                object.put("user_info", data.manifestConfig.appStateData.userInfo);
                object.put("cd_info",splitToJsonArray(data.manifestConfig.appStateData.cdInfo));
                object.put("cms_info",splitToJsonArray(data.manifestConfig.appStateData.cmsInfo));
                object.put("uc_params", data.manifestConfig.appStateData.ucParams);
                List<FlutterManifestData.CustomNameSpace> customNameSpaceList = data.manifestConfig.appStateData.customNameSpaceList;
                if (null != customNameSpaceList && customNameSpaceList.size() > 0){
                    for (int i =0; i < customNameSpaceList.size();i++){
                        FlutterManifestData.CustomNameSpace customNameSpace = customNameSpaceList.get(i);
                        Boolean enabled = Boolean.valueOf(customNameSpace.enabled);
                        object.put(customNameSpace.namespace, enabled);
                    }
                }
            }
        }
        return object;
    }

    public List<FlutterManifestData> getDataList() {
        loadConfig();
        return dataList;
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<FlutterManifestData> value, boolean fromCache) {
        updateDataList(value);
    }
}
