/*
 * Request callback for a rights check. It parses the JSON response, records the remaining trial
 * count on AiResolutionTipManager and reports the outcome to a RightsCallback. Code 0 stores
 * data.trial_remains and posts onSuccess through ThreadManager.r. Any other code, a null parse
 * result and any network failure all go to notifyCallback, together with an optional message.
 */
package ai.resolution.tip;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.ucweb.common.util.thread.ThreadManager;

import app.video.NetworkStateMonitor;

public final class RightCheckCallback extends RequestCallback {
     final AiResolutionTipManager.RightsCallback callback;

    RightCheckCallback(AiResolutionTipManager.RightsCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected void onSuccess(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject == null) {
            AiResolutionTipManager.INSTANCE.notifyCallback(this.callback, -1, null);
            return;
        }
        Integer codeObj = jsonObject.getInteger("code");
        // A missing code is treated as -1, so the response takes the error path.
        int code = codeObj != null ? codeObj : -1;
        final AiResolutionTipManager.RightsCallback rightsCallback = this.callback;
        String errorMessage = null;
        if (code == 0) {
            AiResolutionTipManager manager = AiResolutionTipManager.INSTANCE;
            JSONObject dataObj = jsonObject.getJSONObject("data");
            // A missing data object or a missing trial_remains field counts as zero remaining
            // rights.
            int remainingRights = 0;
            if (dataObj != null) {
                Integer trialRemains = dataObj.getInteger("trial_remains");
                remainingRights = trialRemains != null ? trialRemains : 0;
            }
            AiResolutionTipManager.setRemainingRights(remainingRights);
            AiResolutionTipManager manager2 = AiResolutionTipManager.INSTANCE;
            ThreadManager.r(2, () -> rightsCallback.onSuccess());
        } else {
            // Code 46101 sets the stored rights to zero and passes the server's message through.
            // Codes listed in getResolutionCodes get a fixed re-login message, and any other code
            // passes a null message.
            if (code == 46101) {
                AiResolutionTipManager.setRemainingRights(0);
                errorMessage = jsonObject.getString("message");
            } else if (AiResolutionTipManager.INSTANCE.getResolutionCodes().contains(code)) {
                errorMessage = "账号异常，请重新登录";
            }
            AiResolutionTipManager.INSTANCE.notifyCallback(rightsCallback, code, errorMessage);
        }
    }

    @Override
    protected void onError(int i, String message) {
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        // A null exception maps to code -1. A message is passed only when the device reports no
        // connection; otherwise it is null.
        int errorCode = e != null ? e.errorCode() : -1;
        String message = NetworkStateMonitor.getInstance().isConnected() ? null : "网络异常，请稍后重试";
        AiResolutionTipManager.INSTANCE.notifyCallback(callback, errorCode, message);
        Log.e("AIResolutionTipManager", "checkRight onFailure", e);
    }


}
