/*
 * Handles the response to a task request for TaobaoAacTaskManager. Either outcome clears the
 * requesting flag, and a successful body sets the ready flag from data.can_show_pop.
 */
package app.taobao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.logging2.AppLogger;
import com.alrivik.feature.clouddrive.RequestCallback;

public final class TaobaoAacTaskCallback extends RequestCallback {
  TaobaoAacTaskCallback() {}

  @Override
  protected void onError(int errorId, String errorMsg) {
    TaobaoAacTaskManager.setRequesting(false);
    AppLogger.INSTANCE.log("TaobaoAACTaskManager", "requestTask onError: errorId = [" + errorId + "], errorMsg = [" + errorMsg + "]");
  }

  @Override
  protected void onSuccess(String resp) {
    // Cleared before parsing, so a new request can start even if parsing the body throws.
    TaobaoAacTaskManager.setRequesting(false);
    AppLogger.INSTANCE.log("TaobaoAACTaskManager", "requestTask onResponse: resp = [" + resp + "]");
    JSONObject jsResp = JSON.parseObject(resp);
    if (jsResp != null) {
      JSONObject jsData = jsResp.getJSONObject("data");
      if (jsData != null) {
        Boolean canSign = jsData.getBoolean("can_show_pop");
        // An absent field leaves the ready flag unchanged rather than setting it to false.
        if (canSign != null) {
          TaobaoAacTaskManager.setReady(canSign);
        }
      }
    }
  }
}
