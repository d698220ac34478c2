package app.history;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A search-history query the novel service matched to a book: the query, the book's id and the
 * book's last update time (seconds).
 */
public class NovelQueryInfo {

    private String query;
    private String novelId;
    private long updateTime;

    /** Reads one matched entry; false when the text is not JSON or carries no query. */
    public boolean parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            query = obj.optString("query", "");
            novelId = obj.optString("novel_id", "");
            updateTime = obj.optLong("update_time", 0L);
            return !TextUtils.isEmpty(query);
        } catch (Exception e) {
            return false;
        }
    }

    public String getQuery() {
        return query;
    }

    public String getNovelId() {
        return novelId;
    }

    public boolean isNovelIdEmpty() {
        return TextUtils.isEmpty(novelId);
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
