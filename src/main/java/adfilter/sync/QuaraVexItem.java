/*
 * Holds one host's ad-mark rules as a JSON sync item: host, create and update times, and two rule
 * JSON strings. toJsonObject writes the same six keys that parseFromJSONObjectg reads, so an item
 * written by one is read back by the other. fp derives a fingerprint from the host and the
 * effective update time.
 */
package adfilter.sync;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.JsonSyncItem;

/**
 * 需要同步的广告标记数据实体类，按 host 区分。
 */
public class QuaraVexItem extends JsonSyncItem<QuaraVexItem> {
    private long updateTime;
    private long createTime;

    private String host;
    private String baseRuleJson;
    private String jsRuleJson;

    public String getBaseRuleJson() {
        return baseRuleJson;
    }

    @Override
    public String bizId() {
        return "quark_adfilter";
    }

    /**
     * 数据创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    public String getHost() {
        return host;
    }

    public String getJsRuleJson() {
        return jsRuleJson;
    }

    /**
     * 更新时间，如果有更新时间就使用更新时间，否则使用创建时间
     */
    public long getUpdateTime() {
        // A non-positive updateTime falls back to createTime, e.g. updateTime 0 and createTime
        // 1500 give 1500.
        return updateTime <= 0 ? createTime : updateTime;
    }

    @Override
    public String fp() {
        // The fingerprint covers only host and time, not rule content. For example, host a.com
        // with effective time 1500 hashes the text a.com-1500- and returns that hash as a decimal
        // string. A null or empty host gives an empty first segment.
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(host) ? "" : host).append("-")
                .append(getUpdateTime() > 0 ? getUpdateTime() : createTime)
                .append("-");
        return String.valueOf(sb.toString().hashCode());
    }

    public void setBaseRuleJson(String baseRuleJson) {
        this.baseRuleJson = baseRuleJson;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setJsRuleJson(String jsRuleJson) {
        this.jsRuleJson = jsRuleJson;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public AbsSyncItem newInstance() {
        return new QuaraVexItem();
    }

    @Override
    public void parseFromJSONObjectg(JSONObject json) {
        // A null object leaves every field unchanged.
        if (json != null) {
            host = json.getString("host");
            createTime = json.getLong("createTime");
            updateTime = json.getLong("updateTime");
            baseRuleJson = json.getString("baseRuleJson");
            jsRuleJson = json.getString("jsRuleJson");
            setSyncId(json.getLong("syncId"));
        }
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject root = new JSONObject();
        root.put("host", host);
        root.put("updateTime", updateTime);
        root.put("createTime", createTime);
        root.put("baseRuleJson", baseRuleJson);
        root.put("jsRuleJson", jsRuleJson);
        root.put("syncId", getSyncId());
        return root;
    }

    @Override
    public String toString() {
        // Leaves both rule JSON strings out of the text.
        return "QuaraVexItem{host='" + host + "', syncId=" + getSyncId() + ", updateTime=" + updateTime + ", createTime=" + createTime + "}";
    }
}
