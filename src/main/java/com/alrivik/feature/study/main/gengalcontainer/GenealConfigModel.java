/*
 * Keeps a process-wide map from tab id to camera tab configuration. The single instance first
 * fills the map from the built-in JSON, then lays the current CMS multi-data over it, then
 * registers for CMS changes. Each later change is merged in the same way through
 * dispatchDataChanged. Every merge puts by tab id, so a CMS entry replaces a built-in one with the
 * same id, and no entry is ever removed. Callers read entries with getConfigBean.
 */
package com.alrivik.feature.study.main.gengalcontainer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import configlistener.TransformListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenealConfigModel implements MultiDataConfigListener<GenealConfigBean> {

    private static final String CMS_GENEAL_CAMERA_NAME = "cms_camera_geneal_container_config";

    private boolean initialized = false;
    /**
     * Keyed by mTabId. A later put for the same id wins, so the order of filling decides
     * precedence.
     */
    private final Map<String, GenealConfigBean> configMap = new HashMap<>();

    // 内置的默认配置，CMS 下发的配置会按 tab_id 覆盖
    private static final String DEFAULT_VALUE = " {\"data\": [{\"facing\":\"front\",\"mid\":\"1659072226\",\"req_params\":{\"cms_resource\":\"photo_ai_face_config\",\"genre\":\"photo_ai_face\",\"meta_info\":\"{\\\"use_enhance\\\":\\\"1\\\", \\\"face_task\\\":\\\"face_2\\\",\\\"multi_face\\\":\\\"1\\\"}\",\"product\":\"photo_face_process\"},\"result_page\":{\"disable_screenshot\":\"false\",\"export_config\":{\"filename_prefix\":\"一键微笑_\"},\"functions\":[\"compare\",\"erase\",\"adjust\",\"export\"],\"title\":\"一键微笑\"},\"single_tab\":\"true\",\"switch_camera\":\"true\",\"tab_id\":\"face_smile\",\"tab_name\":\"一键微笑\"},{\"facing\":\"front\",\"mid\":\"1661319853\",\"req_params\":{\"genre\":\"photo_ai_face\",\"meta_info\":\"{\\\"face_biz\\\":\\\"face_school\\\",\\\"use_enhance\\\": \\\"1\\\", \\\"bg_color\\\": \\\"white\\\"}\",\"product\":\"photo_face_process\"},\"result_page\":{\"disable_screenshot\":\"true\",\"export_config\":{\"export_size\":\"295x413\",\"filename_prefix\":\"新生入学照（一寸）_\"},\"functions\":[\"compare\",\"adjust\",\"erase\",\"export\"],\"title\":\"入学照（一寸）\"},\"single_tab\":\"true\",\"switch_camera\":\"true\",\"tab_id\":\"selfie_admission\",\"tab_name\":\"新生入学照\"},{\"facing\":\"back\",\"mid\":\"1690459365\",\"req_params\":{\"ext_info\":\"{\\\"mode\\\":\\\"others\\\"}\",\"product\":\"object_counter\"},\"result_page\":{\"disable_screenshot\":\"false\",\"export_config\":{},\"functions\":[\"export\"],\"open_url\":\"https://counting.example/blm/ai-count-638/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true\"},\"single_tab\":\"false\",\"switch_camera\":\"false\",\"tab_id\":\"stick_counting\",\"tab_name\":\"数签子\",\"tab_tip\":\"拍摄垂直横截面自动计数\"},{\"facing\":\"back\",\"mid\":\"1690459490\",\"req_params\":{\"ext_info\":\"{\\\"mode\\\":\\\"person\\\"}\",\"product\":\"object_counter\"},\"result_page\":{\"disable_screenshot\":\"false\",\"export_config\":{},\"functions\":[\"export\"],\"open_url\":\"https://counting.example/blm/ai-count-638/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true\"},\"single_tab\":\"false\",\"switch_camera\":\"false\",\"tab_id\":\"human_counting\",\"tab_name\":\"数人\",\"tab_tip\":\"拍摄多人物自动计数\"}]}";

    GenealConfigModel(TransformListener listener) {
        synchronized (GenealConfigModel.this) {
            if (!initialized) {
                try {
                    JSONObject obj = JSON.parseObject(DEFAULT_VALUE);
                    JSONArray array = obj.getJSONArray("data");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        GenealConfigBean bean = JSON.toJavaObject(jsonObject, GenealConfigBean.class);
                        // Beans without a tab id could not be looked up, so they are skipped; an
                        // element with an empty or missing tab_id is dropped.
                        if (bean != null && !TextUtils.isEmpty(bean.mTabId)) {
                            configMap.put(bean.mTabId, bean);
                        }
                    }
                } catch (Exception e) {}
                // This runs after the defaults so that CMS data overrides them; a null snapshot
                // adds nothing.
                updateConfigs(CMSService.getInstance().getMultiDataConfig(CMS_GENEAL_CAMERA_NAME, GenealConfigBean.class));
                // The listener is registered only after the initial merge, so notifications are
                // applied on top of both the defaults and the current CMS snapshot.
                CMSService.getInstance().addMultiDataConfigListener(CMS_GENEAL_CAMERA_NAME,false,this);
                initialized = true;
            }
        }
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder, and so runs the constructor, at most once,
     * on the first call, even when several threads make that first call.
     */
    public static GenealConfigModel getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        static GenealConfigModel instance = new GenealConfigModel((TransformListener) null);
    }

    /**
     * Null data or a null list leaves the map unchanged. A null bean or one with an empty tab id
     * is skipped. Any id missing from the snapshot keeps its previous entry.
     */
    private void updateConfigs(CMSMultiData<GenealConfigBean> data) {
        List<GenealConfigBean> configBeans = data != null ? data.getBizDataList() : null;
        if (configBeans != null) {
            for (GenealConfigBean bean : configBeans) {
                if (bean != null && !TextUtils.isEmpty(bean.mTabId)) {
                    configMap.put(bean.mTabId, bean);
                }
            }
        }
    }

    /**
     * Returns null when no built-in or CMS entry has this id. A null tabId also yields null,
     * because no null key is ever put.
     */
    public GenealConfigBean getConfigBean(String tabId) {
        return configMap != null ? configMap.get(tabId) : null;
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<GenealConfigBean> cmsMultiData, boolean isCache) {
        ThreadManager.s(0, null, new Runnable() {
            @Override
            public void run() {
                dispatchDataChanged(GenealConfigModel.this, cmsMultiData);
            }
        });
    }

    static void dispatchDataChanged(GenealConfigModel model, CMSMultiData<GenealConfigBean> cmsMultiData) {
        model.updateConfigs(cmsMultiData);
    }
}
