/*
 * Builds the same four keys as the page strategy but chooses plans by session id instead of by
 * resource space. Every plan in every scheme whose task config id set contains the BhrConfig
 * session id is filled and recorded. Schemes come straight from host.getSchemePlans, no
 * candidates, bizParamsForAlg or space-level upp are added, and supportSchemeUniqueIdArray holds
 * scheme keys.
 */
package upp.scheme.input;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import app.bhr.UppHost;
import app.bhr.UppUtils;
import app.payload.JsonPayload;
import app.bhrconfig.BhrConfig;

/**
 * @des : 根据sessionId匹配任务包的taskConfigId，收集方案输入
 */
public class SessionPlanInputStrategy implements InputStrategy<String, Object> {

    @Override
    public Map<String, Object> collect(JsonPayload message, UppHost host) {
        //1. 根据taskConfigId，收集到相应的方案集合
        Vector<String> supportSchemeUniqueIdArray = new Vector<>();
        Map<String, Object> output = new HashMap<>(5);
        BhrConfig bhrConfig = UppUtils.getBhrConfig(message);
        // A missing BhrConfig is treated like an empty session id and gives an empty map.
        String instanceId = bhrConfig != null ? bhrConfig.getSessionId() : "";
        if (TextUtils.isEmpty(instanceId)) {
            message.getBodyJson();
            message.getHeaderJson();
            return output;
        }
        Map<String, List<PlanConfigContentItem>> schemePlans = host.getSchemePlans();
        JSONObject onPageSchemesJson = new JSONObject(10);
        JSONObject planMapJson = new JSONObject(10);

        for (String key : schemePlans.keySet()) {
            List<PlanConfigContentItem> planList = schemePlans.get(key);
            if (planList == null) {
                continue;
            }
            JSONObject schemeJson = new JSONObject(1);
            for (PlanConfigContentItem planConfig : planList) {
                Vector<String> planIdVector = new Vector<>();
                Set<String> taskConfigIdList = planConfig.getTaskConfigIdSet();
                // A plan with no task config set, or whose set lacks the session id, is skipped,
                // so a scheme with no matching plan does not appear in the output.
                if (taskConfigIdList == null || !taskConfigIdList.contains(instanceId)) {
                    continue;
                }
                //填充方案中任务配置Input
                SchemeInputFiller.fill(host, planConfig, schemeJson, key, planIdVector);
                //2. 填充其他信息
                JSONObject planJson = new JSONObject(3);
                planJson.put("planId", planConfig.getPlanId());
                planJson.put("version", planConfig.getVersion());
                // No extra-JSON override applies here. upp is the plan's own object after fill has
                // added resource configs to it.
                planJson.put("upp", planConfig.getUpp());

                planMapJson.put(planConfig.getPlanId(), planJson);
                //3. 添加onPageSchemes
                onPageSchemesJson.put(key, schemeJson);
                supportSchemeUniqueIdArray.add(key);
            }
        }

        // instanceId comes from the message's instance id, not from the session id used for
        // matching.
        output.put("instanceId", UppUtils.getInstanceId(message));
        output.put("onPageSchemes", onPageSchemesJson);
        output.put("planMap", planMapJson);
        output.put("supportSchemeUniqueIdArray", supportSchemeUniqueIdArray);

        new JSONObject(output);
        message.getBodyJson();
        message.getHeaderJson();
        return output;
    }
}
