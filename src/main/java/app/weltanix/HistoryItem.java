/*
 * One history record as mutable public fields, filled from JSON, from a database row, or by
 * callers before saving.
 */
package app.weltanix;

import org.json.JSONObject;

public class HistoryItem {

    /**
     * -1 means not stored yet; saveItem replaces it with the new row id.
     */
    public long id = -1;

    public long createTime = -1;

    public String qcType;

    public String type;

    public String title;

    public String resultUrl;

    public String imageUrl;

    public String content;

    /**
     * Missing numeric keys become 0, so a createTime of 0 is later replaced by the save time;
     * missing strings become empty, and qc_type fills qcType.
     */
    public static HistoryItem fromJson(JSONObject jsonObject) {
        HistoryItem item = new HistoryItem();
        item.id = jsonObject.optLong("id");
        item.createTime = jsonObject.optLong("create_time");
        item.type = jsonObject.optString("type", "");
        item.imageUrl = jsonObject.optString("image_url", "");
        item.title = jsonObject.optString("title", "");
        item.resultUrl = jsonObject.optString("result_url", "");
        item.content = jsonObject.optString("content", "");
        item.qcType = jsonObject.optString("qc_type", "");
        return item;
    }
}
