/*
 * Request callback that only updates the stored remaining trial count. On success it passes
 * data.trial_remains to AiResolutionTipManager.setRemainingRights, and getIntValue yields 0 when
 * that field is absent. A null parse result, a missing data object and the error callback all
 * leave the count unchanged.
 */
package ai.resolution.tip;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.clouddrive.RequestCallback;

public final class TrialRemainsCallback extends RequestCallback {
    TrialRemainsCallback() {
    }

    @Override
    protected void onSuccess(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject == null) {
            return;
        }
        JSONObject dataObj = jsonObject.getJSONObject("data");
        if (dataObj == null) {
            return;
        }
        AiResolutionTipManager.setRemainingRights(dataObj.getIntValue("trial_remains"));
    }

    @Override
    protected void onError(int i, String message) {
    }
}
