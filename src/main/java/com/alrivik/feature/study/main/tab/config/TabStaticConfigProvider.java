package com.alrivik.feature.study.main.tab.config;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.filepicker.camera.image.CameraAlbumContentModel;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.model.CameraTabLabelModel;
import com.alrivik.feature.study.main.model.CameraTabListModel;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.model.NorsaNixLabelModel;
import com.alrivik.feature.study.main.tab.CameraTabID;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static camera tab configuration: the tab lists (CMS first, the built-in default list second),
 * the tab and sub tab labels, and the per-tab tips and album content handed to LiveData.
 */
public class TabStaticConfigProvider {

    /** CMS resource code of the tab lists; each entry is a CameraTabListModel keyed by listId. */
    public static String sConfigKey = "cms_camera_tab_list";

    private static final String TAB_LABEL_KEY = "cms_camera_tab_label";
    private static final String SUB_TAB_LABEL_KEY = "cms_camera_sub_tab_label";
    private static final String DEFAULT_LIST_ID = "default";

    /**
     * The built-in tab lists, used when CMS has no list under the asked id: the "default" list has
     * one tab per entry with a single sub tab of the same id.
     */
    public static final String defaultTabJson = buildDefaultTabJson(DEFAULT_LIST_ID,
            NorsaNixID.AI_VQA, NorsaNixID.STUDY_TOPIC, NorsaNixID.UNIVERSAL, NorsaNixID.PAPER_SCAN,
            NorsaNixID.QR_CODE, NorsaNixID.STUDY_ORAL_CALCULATION, NorsaNixID.WORD,
            NorsaNixID.STUDY_TRANSLATION, NorsaNixID.STUDY_TEXTBOOK_ASSISTANT, NorsaNixID.CERTIFICATE);

    public enum SupportCameraFace {
        ALL_SUPPORT
    }

    /**
     * Decides whether a sub tab (a CameraTabID.NorsaNix) stays in a filtered tab list.
     */
    public interface ItemFilter {
        boolean accept(Object item);
    }

    private static String buildDefaultTabJson(String listId, NorsaNixID... ids) {
        try {
            JSONArray tabs = new JSONArray();
            for (NorsaNixID id : ids) {
                String uniqueTabId = id.getUniqueTabId();
                JSONObject sub = new JSONObject();
                sub.put("subId", uniqueTabId);
                sub.put("function", uniqueTabId);
                sub.put("enable", "1");
                JSONObject tab = new JSONObject();
                tab.put("tabId", uniqueTabId);
                tab.put("tabName", uniqueTabId);
                tab.put("subList", new JSONArray().put(sub));
                tabs.put(tab);
            }
            JSONObject list = new JSONObject();
            list.put("listId", listId);
            list.put("tabList", tabs);
            return new JSONArray().put(list).toString();
        } catch (Exception e) {
            return "[]";
        }
    }

    /**
     * The tab list with the given id from CMS, else from defaultTabJson; an empty list when
     * neither has it.
     */
    public static List<CameraTabID> getTabList(String listId) {
        List<CameraTabListModel> lists = getBizDataList(sConfigKey, CameraTabListModel.class);
        List<CameraTabID> tabs = findTabList(listId, lists);
        if (tabs == null) {
            try {
                tabs = findTabList(listId, JSON.parseArray(defaultTabJson, CameraTabListModel.class));
            } catch (Exception e) {
                tabs = null;
            }
        }
        return tabs != null ? tabs : new ArrayList<>();
    }

    private static List<CameraTabID> findTabList(String listId, List<CameraTabListModel> lists) {
        if (lists == null) {
            return null;
        }
        for (CameraTabListModel model : lists) {
            if (model != null && TextUtils.equals(listId, model.getListId()) && model.getTabList() != null) {
                return model.getTabList();
            }
        }
        return null;
    }

    /**
     * Copies of the tabs holding only the sub tabs that are not switched off ("enable" of "0") and
     * that the filter accepts (a null filter accepts all); tabs left with no sub tab are dropped.
     * The given tabs are not changed.
     */
    public static List<CameraTabID> filterTabs(List<CameraTabID> tabs, ItemFilter filter) {
        ArrayList<CameraTabID> result = new ArrayList<>();
        if (tabs == null) {
            return result;
        }
        for (CameraTabID tab : tabs) {
            if (tab == null || tab.subList == null) {
                continue;
            }
            List<CameraTabID.NorsaNix> subs = new ArrayList<>();
            for (CameraTabID.NorsaNix sub : tab.subList) {
                if (sub == null || "0".equals(sub.enable)) {
                    continue;
                }
                if (filter == null || filter.accept(sub)) {
                    subs.add(sub);
                }
            }
            if (subs.isEmpty()) {
                continue;
            }
            CameraTabID copy = new CameraTabID();
            copy.tabId = tab.tabId;
            copy.tabName = tab.tabName;
            copy.autoSelect = tab.autoSelect;
            copy.subList = subs;
            result.add(copy);
        }
        return result;
    }

    /** Tab labels from CMS, or null when there are none. */
    public static List<CameraTabLabelModel> getTabLabels() {
        return getBizDataList(TAB_LABEL_KEY, CameraTabLabelModel.class);
    }

    /** Sub tab labels from CMS, or null when there are none. */
    public static List<NorsaNixLabelModel> getSubTabLabels() {
        return getBizDataList(SUB_TAB_LABEL_KEY, NorsaNixLabelModel.class);
    }

    public static CameraTabLabelModel findTabLabel(String tabId, List<CameraTabLabelModel> labels) {
        if (labels == null || TextUtils.isEmpty(tabId)) {
            return null;
        }
        for (CameraTabLabelModel label : labels) {
            if (label != null && tabId.equals(label.getTabId())) {
                return label;
            }
        }
        return null;
    }

    public static NorsaNixLabelModel findSubTabLabel(String subId, List<NorsaNixLabelModel> labels) {
        if (labels == null || TextUtils.isEmpty(subId)) {
            return null;
        }
        for (NorsaNixLabelModel label : labels) {
            if (label != null && subId.equals(label.getTabId())) {
                return label;
            }
        }
        return null;
    }

    /**
     * The window config of a tab opened without its tab manager (for example from a deeplink).
     */
    public static TabWindowConfig getWindowConfig(String uniqueTabId) {
        TabWindowConfig config = new TabWindowConfig();
        config.setEnabled(NorsaNixID.get(uniqueTabId) != null);
        return config;
    }

    /**
     * Posts the tips dialog config of the tab (null when it has none); may run off the main thread.
     */
    public static void loadTipsDialog(NorsaNixID tabId, MutableLiveData data) {
        if (tabId == null || data == null) {
            return;
        }
        CameraTipsDialogModel model = CameraTipsDialogModel.getTipsConfig(tabId.getUniqueTabId());
        data.postValue(model);
    }

    /**
     * Posts the album content config of the tab for the given lottie id (null when it has none).
     */
    public static void loadAlbumContent(String tabId, String lottieId, MutableLiveData<CameraAlbumContentModel> data) {
        if (data == null) {
            return;
        }
        CameraAlbumContentModel model = TextUtils.isEmpty(tabId) ? null
                : CameraAlbumContentModel.getAlbumConfig(tabId, lottieId);
        data.postValue(model);
    }

    private static <T extends BaseCMSBizData> List<T> getBizDataList(String resCode, Class<T> dataClass) {
        CMSMultiData<T> data = CMSService.getInstance().getMultiDataConfig(resCode, dataClass);
        if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
            return null;
        }
        return data.getBizDataList();
    }
}
