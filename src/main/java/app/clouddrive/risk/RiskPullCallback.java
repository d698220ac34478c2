/*
 * Handles the HTTP reply to one risk-status pull for RiskPullManager. A successful reply for the
 * file still being watched either schedules the next pull after the server's gap or passes the
 * risk data back for dispatch. A failed request asks the manager to retry.
 */
package app.clouddrive.risk;

import com.alibaba.fastjson.JSON;
import app.util5.StringUtils2;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.feature.clouddrive.risk.FileRiskData;

import org.json.JSONObject;

class RiskPullCallback extends RequestCallback {
    /**
     * Manager whose fileId each reply is checked against and whose static hooks decide the next
     * step.
     */
    final RiskPullManager manager;

    RiskPullCallback(RiskPullManager manager) {
        this.manager = manager;
    }

    @Override // com.alrivik.feature.clouddrive.RequestCallback
    protected void onSuccess(String response) {
        RiskPullManager riskPullManager = this.manager;
        try {
            JSONObject json = new JSONObject(response);
            // A missing code reads as -1, so only an explicit 0 goes on; parse errors fall into
            // the empty catch and end the chain quietly.
            if (json.optInt("code", -1) == 0) {
                FileRiskData fileRiskData = JSON.parseObject(json.optString("data"), FileRiskData.class);
                // Replies for a file other than the one now watched are dropped, for example a
                // late reply after start switched to another file.
                if (fileRiskData != null && StringUtils2.isSame(RiskPullManager.getFileId(riskPullManager), fileRiskData.fid)) {
                    JSONObject metadata = json.optJSONObject("metadata");
                    // Without metadata nothing further happens: no next pull and no dispatch.
                    if (metadata != null) {
                        int nextPullGap = metadata.optInt("next_pull_gap");
                        // A positive gap becomes the postDelayed delay of the next pull; zero or
                        // an absent value means this answer is final and is dispatched with
                        // ret_from "pull".
                        if (nextPullGap > 0) {
                            RiskPullManager.scheduleNextPull(riskPullManager, nextPullGap);
                        } else {
                            RiskPullManager.notifyRiskData(riskPullManager, fileRiskData, "pull");
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override // com.alrivik.feature.clouddrive.RequestCallback
    protected void onError(int code, String message) {
        // How many retries follow is capped inside retryPull.
        RiskPullManager.retryPull(this.manager);
    }
}
