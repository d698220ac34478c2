// Stand-in for the maker's user-plan SDK (not taken from any registry): one plan of a synced plan config: its id,
// version and business type, its behaviour-rule entries (br) and its plan body (upp).
package com.taobao.android.upp.syncconfig.configcontent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlanConfigContentItem {
    private String planId;
    private String version;
    private String bizType;
    private JSONArray br;
    private JSONObject upp;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public JSONArray getBr() {
        return br;
    }

    public void setBr(JSONArray br) {
        this.br = br;
    }

    public JSONObject getUpp() {
        return upp;
    }

    public void setUpp(JSONObject upp) {
        this.upp = upp;
    }

    /** The config ids of this plan's behaviour-rule entries (br[i].configId), or null without any. */
    public Set<String> getTaskConfigIdSet() {
        if (br == null || br.isEmpty()) {
            return null;
        }
        Set<String> ids = new LinkedHashSet<>();
        for (Object entry : br) {
            if (entry instanceof JSONObject) {
                String id = ((JSONObject) entry).getString("configId");
                if (id != null && !id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    @Override
    public String toString() {
        return "PlanConfigContentItem{planId=" + planId + ", version=" + version + ", bizType=" + bizType + "}";
    }
}
