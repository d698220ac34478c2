/*
 * Builds the input map for every resource space that the host registers under the message's
 * instance id. For each space whose scheme has plans, SchemeInputFiller adds plan ids, decision
 * level, regulation and resource configs, and this class copies candidates and bizParamsForAlg
 * from the space's extra JSON. Each plan is also recorded in a shared planMap. The result holds
 * instanceId, onPageSchemes, planMap and supportSchemeUniqueIdArray, or nothing when the instance
 * id or its space list is missing.
 */
package upp.scheme.input;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.upp.ResourceSpace;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.bhr.UppHost;
import app.bhr.UppUtils;
import app.payload.JsonPayload;
import report.UppReporter;
import trace.UppTrace;

/**
 * @des : 收集同一个instanceId下所有方案的输入
 */
public class PageSchemeInputStrategy implements InputStrategy<String, Object> {

    @Override
    public Map<String, Object> collect(JsonPayload message, UppHost host) {
        /**
         * 根据当前要处理的instanceId下方案，拿到方案对应的资源位和任务包，生成输入对象，当前输入对象需要内容：
         * instanceId
         * onPageSchemes
         * planMap
         * supportSchemeUniqueIdArray
         */
        Map<String, Object> output = new HashMap<>(5);
        String fakeInstanceId = UppUtils.getInstanceId(message);
        // An empty instance id is traced and reported, and an empty map is returned, so callers
        // get no keys rather than null.
        if (TextUtils.isEmpty(fakeInstanceId)) {
            UppTrace.trace("UppPageSchemeGetInputStrategy",
                    "instanceId_empty", "instanceId from getCurrentSessionId is empty.");
            UppReporter.report("upp", "UppPageSchemeGetInputStrategy",
                    "solution_get_input", "upp_output_checl", message.getBodyJson(), message.getHeaderJson(),
                    "instanceId is empty.");
            return output;
        }

        List<ResourceSpace> resourceSchemeList = host.getSpacesByScene().get(fakeInstanceId);
        // Only a null list stops here. An empty list skips the loop and still yields all four keys
        // with empty values.
        if (resourceSchemeList == null) {
            UppTrace.trace("UppPageSchemeGetInputStrategy", "resourceSchemeList_empty",
                    "resourceSchemeList from getCurrentSchemeMap is empty.");
            UppReporter.report("upp", "UppPageSchemeGetInputStrategy",
                    "solution_get_input", "upp_output_checl", message.getBodyJson(), message.getHeaderJson(),
                    "页面没有可用资源位");
            return output;
        }

        JSONObject onPageSchemesJson = new JSONObject(10);
        JSONObject planMapJson = new JSONObject(10);
        Vector<String> supportSchemeUniqueIdArray = new Vector<>();

        for (ResourceSpace scheme : resourceSchemeList) {
            List<PlanConfigContentItem> railgunConfigList =
                    host.getSchemePlans().get(scheme.getSchemeId());
            // A space whose scheme has no plans is left out of both onPageSchemes and
            // supportSchemeUniqueIdArray.
            if (railgunConfigList == null || railgunConfigList.isEmpty()) {
                continue;
            }
            // A new vector for each space collects the ids of all its plans, because
            // SchemeInputFiller keeps appending to the same vector and stores it under planIds.
            Vector<String> planIdVector = new Vector<>();
            JSONObject schemeInputJson = new JSONObject(4);

            for (PlanConfigContentItem planConfigContentItem : railgunConfigList) {
                if (planConfigContentItem != null) {
                    SchemeInputFiller.fill(host, planConfigContentItem, schemeInputJson, scheme.getSchemeId(), planIdVector);
                    //candidate
                    if (scheme.getExtraJson() != null) {
                        // candidates is rebuilt for every plan of the space, keeping only
                        // schemeId, resourceId and bizId from each entry, so each write replaces
                        // the last with the same content.
                        JSONArray array = scheme.getExtraJson().getJSONArray("candidates");
                        if (array != null) {
                            JSONArray candidatesArray = new JSONArray(array.size());
                            for (int i = 0; i < array.size(); ++i) {
                                JSONObject object = new JSONObject();
                                object.put("schemeId", array.getJSONObject(i).getString("schemeId"));
                                object.put("resourceId", array.getJSONObject(i).getString("resourceId"));
                                object.put("bizId", array.getJSONObject(i).getString("bizId"));
                                candidatesArray.add(object);
                            }
                            schemeInputJson.put("candidates", candidatesArray);
                        }
                    }
                    JSONObject planJson = new JSONObject(3);
                    planJson.put("planId", planConfigContentItem.getPlanId());
                    planJson.put("version", planConfigContentItem.getVersion());
                    // A space-level upp in the extra JSON overrides the plan's own upp. Otherwise
                    // the plan's upp is used, after fill has added resource configs into it.
                    if (scheme.getExtraJson() != null && scheme.getExtraJson().containsKey("upp")) {
                        planJson.put("upp", scheme.getExtraJson().get("upp"));
                    } else {
                        planJson.put("upp", planConfigContentItem.getUpp());
                    }
                    // planMap is keyed by plan id across all spaces, so when two spaces use the
                    // same plan id, the entry from the later space is kept.
                    planMapJson.put(planConfigContentItem.getPlanId(), planJson);
                }
            }

            if (scheme.getExtraJson() != null) {
                schemeInputJson.put("bizParamsForAlg", scheme.getExtraJson().get("bizParamsForAlg"));
            }
            onPageSchemesJson.put(scheme.getSchemeId(), schemeInputJson);
            // The space's unique id, not its scheme id, goes into this array.
            supportSchemeUniqueIdArray.add(scheme.getUniqueId());
        }

        // For example, space A with plans p1 and p2, plus space B with no plans, gives
        // onPageSchemes {A: {planIds: [p1, p2], ...}}, a planMap with p1 and p2, and only A's
        // unique id.
        output.put("instanceId", fakeInstanceId);
        output.put("onPageSchemes", onPageSchemesJson);
        output.put("planMap", planMapJson);
        output.put("supportSchemeUniqueIdArray", supportSchemeUniqueIdArray);
        new JSONObject(output);
        message.getBodyJson();
        message.getHeaderJson();

        return output;
    }
}
