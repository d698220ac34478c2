/*
 * Holds one sync record parsed from a JSON string, keeping the raw string alongside the extracted
 * host, sync id and two timestamps. parse is the only place content is set, so the setters change
 * fields without updating getContent, and a record built with new has null content.
 */
package app.sync4;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步操作的记录，包括服务基地址，服务的唯一id，最近更新时间。
 */
public class SyncRecord {
    private long firstCreateTime;
    private long updateTime;
    private String host;
    private long syncId;
    private String content;

    /**
     * 从json内容中解析出对应的sync record
     * @return 如果json内容为空、有误或缺少host则返回null
     */
    public static SyncRecord parse(String content) {
        if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jo = new JSONObject(content);
                    String host = jo.optString("host");
                    if (TextUtils.isEmpty(host)) {
                        return null;
                    }
                    SyncRecord record = new SyncRecord();
                    record.host = host;
                    // optLong yields 0 for absent or non-numeric keys, so missing ids and times
                    // read as 0.
                    long syncId = jo.optLong("syncId");
                    long firstCreateTime = jo.optLong("firstCreateTime");
                    long updateTime = jo.optLong("updateTime");
                    record.syncId = syncId;
                    record.firstCreateTime = firstCreateTime;
                    // Example: {"host":"a","firstCreateTime":100} gives updateTime 100, because
                    // the absent updateTime reads as 0.
                    record.updateTime = updateTime > 0 ? updateTime : firstCreateTime;
                    record.content = content;
                    return record;
                } catch (JSONException ignore) {
                }
            }
        return null;
    }

    public String getContent() {
        return content;
    }

    public String getHost() {
        return host;
    }

    public long getSyncId() {
        return syncId;
    }

    public long getUpdateTime() {
        // Applies the same fallback again because setUpdateTime can store 0 or a negative value
        // after parsing.
        return updateTime <= 0 ? firstCreateTime : updateTime;
    }

    public long getFirstCreateTime() {
        return firstCreateTime;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setFirstCreateTime(long firstCreateTime) {
        this.firstCreateTime = firstCreateTime;
    }
}
