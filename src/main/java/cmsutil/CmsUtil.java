package cmsutil;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads CMS resources as JSON arrays for the page-facing CMS JS API (biz.getCMSResource /
 * biz.getAvailableCMSResource) and builds its result objects.
 */
public final class CmsUtil {

    private CmsUtil() {
    }

    /**
     * The entries of a CMS resource: with isOnline the entries of the data item in effect now, otherwise the
     * entries of every item stored for the resource. Null when nothing is stored.
     */
    public static JSONArray queryArray(boolean isOnline, String resCode) throws JSONException {
        if (TextUtils.isEmpty(resCode)) {
            return null;
        }
        CMSService service = CMSService.getInstance();
        if (isOnline) {
            String json = service.getDataConfigJson(resCode);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return new JSONObject(json).optJSONArray("items");
        }
        String json = service.getOriginCMSDataJson(resCode);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray dataItems = new JSONArray(json);
        JSONArray entries = new JSONArray();
        for (int i = 0; i < dataItems.length(); i++) {
            JSONObject dataItem = dataItems.optJSONObject(i);
            JSONArray items = dataItem != null ? dataItem.optJSONArray("items") : null;
            if (items == null) {
                continue;
            }
            for (int j = 0; j < items.length(); j++) {
                entries.put(items.get(j));
            }
        }
        return entries;
    }

    /** The result of a query: its code and the entries found (an empty list for none). */
    public static JSONObject emptyData(int code, JSONArray data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("data", data != null ? data : new JSONArray());
        } catch (JSONException ignored) {
        }
        return result;
    }
}
