/*
 * Sends one consume-feedback action to a remote report endpoint and records the outcome in
 * statistics. run builds a request bean from device, app and account parameters plus a single
 * action, serializes it to JSON and encrypts it. It then posts it up to three times, stopping once
 * a decrypted, parsed response reports success true. The last parsed response's success flag and
 * code go to the stat helper. The constructor fixes all inputs, so each task describes one action.
 */
package calveren.feedback;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.integration.calveren.feedback.CalveRenConsumeFeedbackBeen;
import com.alrivik.feature.integration.calveren.utils.CalveRenStatHelper;

import java.util.ArrayList;

/**
 * 上报卡片消耗反馈的任务
 */
public final class ConsumeFeedbackTask implements Runnable {

    /**
     * Used both as the request time sent in params and as the action's own time.
     */
    public final long actionTime;
    public final String actionContent;
    public final String actionType;

    /**
     * Stores the three values unchanged; no null check is made on content or type.
     */
    public ConsumeFeedbackTask(final long aActionTime, final String aActionContent, final String aActionType) {
        actionTime = aActionTime;
        actionContent = aActionContent;
        actionType = aActionType;
    }

    @Override
    public void run() {
        // 执行请求任务
        try {
            long httpStartTime = actionTime;
            String httpParams;
            CalveRenConsumeFeedbackBeen calveRenConsumeFeedbackBeen = new CalveRenConsumeFeedbackBeen();

            CalveRenConsumeFeedbackBeen.ParamsBean params = new CalveRenConsumeFeedbackBeen.ParamsBean();
            params.bidf = SoftInfo.getBidFix();
            params.fr = "android";
            params.prd = "zaodian";
            params.reqTime = String.valueOf(httpStartTime);
            params.sver = "release";
            params.ver = "10.0.0.141";
            params.rom = Build.VERSION.RELEASE;

            // ucId is filled only for a logged-in account; otherwise it keeps the bean's default.
            if (AccountManager.getInstance().isLoggedIn()) {
                params.ucId = AccountManager.getInstance().getUid();
            }

            calveRenConsumeFeedbackBeen.params = params;

            CalveRenConsumeFeedbackBeen.ActionsBean actionsBeen = new CalveRenConsumeFeedbackBeen.ActionsBean();
            actionsBeen.actionContent = actionContent;
            actionsBeen.actionTime = httpStartTime;
            actionsBeen.actionType = actionType;
            ArrayList<CalveRenConsumeFeedbackBeen.ActionsBean> actionsBeanList = new ArrayList<>();
            actionsBeanList.add(actionsBeen);

            calveRenConsumeFeedbackBeen.actions = actionsBeanList;

            // The user is keyed by device utdid, which matches the user_type tag set next.
            calveRenConsumeFeedbackBeen.uid = UtdidProvider.getUtdid();
            calveRenConsumeFeedbackBeen.user_type = "utdid";

            calveRenConsumeFeedbackBeen.source = "homepage";
            calveRenConsumeFeedbackBeen.business = "quark_admin";

            httpParams = JSON.toJSONString(calveRenConsumeFeedbackBeen);
            // The JSON is encrypted once before the loop, so every retry posts identical bytes;
            // getBytes uses the platform default charset.
            String cryptParams = EncryptHelper.encrypt(httpParams);

            // 最多请求三次，成功即停止
            int requestCount = 3;
            // Holds the latest parsed response; it stays null if every attempt throws before
            // parsing.
            JSONObject jsonObject = null;
            boolean success = false;

            // Trace: attempt 1 throws, attempt 2 parses success false, attempt 3 throws; the loop
            // ends with requestCount 0 and jsonObject from attempt 2.
            while (requestCount > 0) {
                if (success) {
                    break;
                } else {
                    // The URL is read from CMS config on each attempt, so a config change takes
                    // effect between retries; the literal is only the default.
                    String httpUrl = CMSService.getInstance().getParamConfig("cms_integrate_card_feedback_url", "https://feedback-report.example/user_action/report");
                    try {
                        // The HTTP status is only logged; success is decided by the decrypted
                        // body's success field.
                        HttpResponse response = Http.post(httpUrl, cryptParams.getBytes()).execute();
                        ULog.d("IntegrateConsumeFb", "crypt response code:" + response.isSuccessful());
                        String cryptRespBody = CloudDriveHelper.readResponseBody(response);
                        String oriRespBody = EncryptHelper.decrypt(cryptRespBody);
                        ULog.d("IntegrateConsumeFb", "crypt response body:" + oriRespBody);
                        jsonObject = JSON.parseObject(oriRespBody);
                        // Only a success value read as true stops the loop; a parsed false
                        // response still uses up an attempt and leads to another post.
                        success = jsonObject.getBooleanValue("success");
                    } catch (Exception e) {
                        // A failed attempt is logged and counted but leaves any earlier parsed
                        // response in jsonObject.
                        ULog.d("IntegrateConsumeFb", "request attempt failed:" + e);
                    }
                    requestCount--;
                }
            }

            // Reports the last parsed response, which may come from an earlier attempt than the
            // final one.
            CalveRenStatHelper.reportFeedbackResult(jsonObject.getBooleanValue("success"), jsonObject.getIntValue("code"), actionType);
        } catch (Exception e) {
            // Any exception during building, or having no parsed response after all attempts, is
            // reported as a failure with code -1.
            CalveRenStatHelper.reportFeedbackResult(false, -1, actionType);
        }
    }

}
