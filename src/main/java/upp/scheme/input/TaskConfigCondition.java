/*
 * Searches scheme by scheme for a plan whose task config ids include the session id and whose
 * resource ids all have host configs, stopping at the first one found. A matching plan with no
 * resource ids passes at once.
 */
package upp.scheme.input;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bhr.UppHost;
import app.bhr.UppUtils;
import app.payload.JsonPayload;
import app.bhrconfig.BhrConfig;

/**
 * @des : sessionId是否在某个plan的taskConfigId中，并且该plan对应的资源位配置都存在
 */
public class TaskConfigCondition implements InputCondition {

    @Override
    public boolean check(JsonPayload message, UppHost host) {
        BhrConfig bhrConfig = UppUtils.getBhrConfig(message);
        String sessionId = bhrConfig != null ? bhrConfig.getSessionId() : "";
        // A missing BhrConfig counts as an empty session id and fails.
        if (TextUtils.isEmpty(sessionId)) {
            message.getBodyJson();
            message.getHeaderJson();
            return false;
        }
        boolean isPass = false;
        Map<String, List<PlanConfigContentItem>> schemePlans = host.getSchemePlans();
        // The label lets one missing resource config jump straight to the next scheme.
        schemeWhile:
        for (String key : schemePlans.keySet()) {
            // Once a plan has passed, the outer loop stops at the next key.
            if (isPass) {
                break;
            }
            List<PlanConfigContentItem> planList = schemePlans.get(key);
            if (planList == null) {
                continue;
            }
            for (PlanConfigContentItem planConfigContentItem : planList) {
                Set<String> taskConfigIdList = planConfigContentItem.getTaskConfigIdSet();
                if (taskConfigIdList != null && taskConfigIdList.contains(sessionId)) {
                    //判断任务包对应的资源位是否都有
                    String[] resourListId = UppUtils.getResourceIds(planConfigContentItem);
                    if (resourListId == null || resourListId.length == 0) {
                        isPass = true;
                        break;
                    }
                    // For example, if scheme A's matching plan needs r1 and r2 but r2 has no
                    // config, A's remaining plans are not checked and the search moves on to
                    // scheme B. There, a matching plan whose configs are all present makes the
                    // check pass.
                    for (String resourId : resourListId) {
                        JSONObject resourceConfig = host.getResourceConfig(resourId);
                        if (resourceConfig == null) {
                            //有一个不满足，就找下一个，都检查完也不满足，就不执行
                            continue schemeWhile;
                        }
                    }
                    isPass = true;
                    break;
                }
            }
        }
        if (!isPass) {
            message.getBodyJson();
            message.getHeaderJson();
        }
        return isPass;
    }
}
