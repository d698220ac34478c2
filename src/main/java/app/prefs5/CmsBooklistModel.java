/*
 * Singleton CMS converter for the resource named cms_cloud_drive_booklist. create keeps the first
 * JSON object of a delivered array inside a CmsBooklistData, and onUpdate relays update type 2 to
 * the Flutter layer as a UCEVT_Flutter_CMSEventUpdate event. Relaying happens only between
 * register and unregister, and the flag is volatile so the gate reflects calls made from other
 * threads.
 */
package app.prefs5;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.model.CmsBooklistData;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.services.cms.data.AbsCMSData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cms.convert.AbsPelreTo;
import cms.toolbar.CmsAdditionalStore;

public class CmsBooklistModel extends AbsPelreTo {

    private volatile boolean registered;

    CmsBooklistModel(CmsBooklistToken token) {
        super("cms_cloud_drive_booklist");
    }

    public static CmsBooklistModel getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public AbsCMSData newData() {
        return new CmsBooklistData();
    }

    @Override
    public AbsCMSData create(AbsCMSData absCmsData, JSONArray jsonArray) throws Exception {
        // The cast makes any other AbsCMSData subtype throw ClassCastException. Null or empty
        // input returns the given object untouched, and only element 0 of the array is used.
        CmsBooklistData result = (CmsBooklistData) absCmsData;
        if (result == null || jsonArray == null || jsonArray.length() == 0) {
            return result;
        }
        JSONObject jsonObject = jsonArray.optJSONObject(0);
        if (jsonObject != null) {
            result.setData(jsonObject);
        }
        return result;
    }

    @Override
    public void onUpdate(int updateType, List dataList, boolean isDeleted) {
        ULog.d("CmsBooklistModel", "onCMSDataChange:mHasRegistered=" + registered
                + ", updateType=" + updateType
                + ", isDeleted=" + isDeleted
                + ", dataList=" + dataList
        );
        if (!registered) return;
        switch (updateType) {
            case 2:
                // Pruning of the additional store for the inherited key runs on a worker thread
                // and is queued before the emptiness check, so it happens even for an empty list.
                ThreadManager.execute(() -> CmsAdditionalStore.pruneAdditional(key, dataList));
                if (dataList == null || dataList.isEmpty() || ((CmsBooklistData) dataList.get(0)).getData() == null) {
                    break;
                }
                try {
                    JSONObject data = new JSONObject();
                    // The payload sent to Flutter is a JSON string whose single key,
                    // cms_cloud_drive_booklist, holds the first item's data.
                    data.put("cms_cloud_drive_booklist", ((CmsBooklistData) dataList.get(0)).getData());
                    ULog.d("CmsBooklistModel", "send EVENT_FLUTTER_CMS_UPDATE");
                    FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Flutter_CMSEventUpdate", data.toString());
                } catch (JSONException e) {
                    // ignore
                }
                break;
            default:
                break;
        }
    }

    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }

    /**
     * Holder class: the instance is built when get is first called, and class initialization makes
     * that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static CmsBooklistModel instance = new CmsBooklistModel(null);

        static CmsBooklistModel get() {
            return instance;
        }
    }
}
