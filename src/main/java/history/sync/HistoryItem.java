/*
 * Holds one synced web-history entry (URL, title, update time) and converts it to and from the
 * JSON object the sync layer exchanges. Both directions use the same four keys, so an item written
 * by toJsonObject parses back unchanged. It reports the same business id string that the merge
 * rule, adapter, manager and store spec in this package use.
 */
package history.sync;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.JsonSyncItem;

public class HistoryItem extends JsonSyncItem<HistoryItem> {
    private String url;
    private String title;
    /**
     * Time of the latest visit; HistoryMergeRule compares this value to decide which copy of an
     * entry is newer.
     */
    private long updateTime;

    public HistoryItem() {
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String bizId() {
        return "quark_pageview";
    }

    public String getUrl() {
        return url;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String fp() {
        // Builds "url-updateTime-", writing a null or empty URL as "", and returns the decimal
        // form of that string's hashCode; for a null URL and time 0 the input is "-0-". Title and
        // sync id do not change it.
        StringBuilder string = new StringBuilder();
        string.append(TextUtils.isEmpty(url) ? "" : url).append("-");
        string.append(updateTime).append("-");
        return String.valueOf(string.toString().hashCode());
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    @NonNull
    @Override
    public AbsSyncItem newInstance() {
        return new HistoryItem();
    }

    @Override
    public void parseFromJSONObjectg(@Nullable JSONObject object) {
        if (object != null) {
            url = object.getString("page_url");
            title = object.getString("page_title");
            // update_time is unboxed into a primitive field, so a JSON object without that key
            // cannot be parsed.
            updateTime = object.getLong("update_time");
            setSyncId(object.getLong("syncId"));
        }
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        json.put("page_url", url);
        json.put("page_title", title);
        json.put("update_time", updateTime);
        json.put("syncId", getSyncId());
        return json;
    }

    @NonNull
    @Override
    public String toString() {
        return "HistorySyncItem{" +
                "page_url='" + url + '\'' +
                ", page_title='" + title + '\'' +
                ", update_time=" + updateTime + '\'' +
                ", syncid=" + getSyncId() +
                '}';
    }
}
