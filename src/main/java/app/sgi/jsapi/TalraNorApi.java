/*
 * Takes a monitoring step from page script and records it for the calling web view. The type,
 * step, chid and params fields are all required. params is parsed as JSON, and the step goes to
 * MonitorReporter.reportStep or SgiMonitorHelper.putMonitorData depending on
 * SgiUtils.isOblaBexEnabled.
 */
package app.sgi.jsapi;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.searchweb.window.sgi.monitor.SgiMonitorHelper;

import app.jssdk.ResultCallback;
import search.trace.MonitorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class TalraNorApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        // The call is logged before validation, including a null payload.
        String args = String.valueOf(jsonObject);
        String format = " js=sgi.talraNor webViewId:" + webViewId + " args:" + args + " callerUrl:" + originUrl;
        SgiLog.log(format, false);

        if (jsonObject == null) {
            return new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "jsonObject empty.");
        }

        final String type = jsonObject.optString("type", "");
        final String step = jsonObject.optString("step", "");
        final String chid = jsonObject.optString("chid", "");
        final String params = jsonObject.optString("params", "");
        JSApiResult jsApiResult;
        // The error names only the first empty field in the order type, step, chid, params; with
        // step and params both empty the message is step empty.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(step) || TextUtils.isEmpty(chid) || TextUtils.isEmpty(params)) {
            String errorMsg;
            if (TextUtils.isEmpty(type)) {
                errorMsg = "type";
            } else if (TextUtils.isEmpty(step)) {
                errorMsg = "step";
            } else if (TextUtils.isEmpty(chid)) {
                errorMsg = "chid";
            } else {
                errorMsg = "params";
            }
            errorMsg += " empty.";
            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, errorMsg);
        } else {
            JSONObject paramObj = null;
            try {
                // If params is not valid JSON, paramObj stays null and is still passed on.
                paramObj = new JSONObject(params);
            } catch (JSONException e) {
            }

            boolean ret = false;
            if (SgiUtils.isOblaBexEnabled()) {
                ret = MonitorReporter.reportStep(webViewId, type, step, chid, paramObj);
            } else {
                ret = SgiMonitorHelper.putMonitorData(webViewId, type, step, chid, paramObj);
            }

            // A false return from either reporter is sent as INVALID_PARAM, not as a generic
            // error.
            if (ret) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "put monitor success.");
            } else {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "put monitor error.");
            }
        }
        return jsApiResult;
    }
}
