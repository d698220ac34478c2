/*
 * Fills one scheme's input object for a single plan and adds resource configs into that plan's own
 * upp object.
 */
package upp.scheme.input;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.util.Vector;

import app.bhr.UppHost;
import app.bhr.UppUtils;

public class SchemeInputFiller {

    public static void fill(@NonNull UppHost host,
                            @NonNull PlanConfigContentItem item,
                            @NonNull JSONObject schemeInput,
                            @NonNull String schemeId,
                            Vector<String> planIdVector) {
        planIdVector.add(item.getPlanId());
        // The caller's vector is stored by reference, so after repeated calls with the same
        // vector, planIds lists every plan id added so far.
        schemeInput.put("planIds", planIdVector);

        JSONObject decicationLevel = host.getSchemeConfig(schemeId);
        if (decicationLevel != null) {
            schemeInput.put("decisionLevel", decicationLevel);
        }

        // regulation is looked up with the scheme id, like decisionLevel, and a null result leaves
        // that key unset.
        JSONObject regulation = host.getPlanConfigById(schemeId);
        if (regulation != null) {
            schemeInput.put("regulation", regulation);
        }

        String[] resoureList = UppUtils.getResourceIds(item);
        if (resoureList != null && resoureList.length > 0 &&
                item.getUpp() != null) {
            for (String resource : resoureList) {
                JSONObject resourceConfig = host.getResourceConfig(resource);
                if (resourceConfig != null) {
                    // This writes into the plan item's own upp object, so later reads of getUpp,
                    // including the planMap entries the strategies build, carry these configs.
                    // Resources without a config are skipped.
                    item.getUpp().put(resource, resourceConfig);
                }
            }
        }
    }

}
