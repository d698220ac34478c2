package app.bridge;

import android.os.SystemClock;

import com.taobao.mrt.NativeApiHandler;
import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.webview.export.extension.JSInterface;

import parser.AgentTaskParser;
import app.jssdk.JsBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MrtJsBridge implements NativeApiHandler {
  private AtomicInteger requestCounter = new AtomicInteger();
  private final Map<String, PendingCallback> pendingCallbacks = new ConcurrentHashMap<>();
  private JsBridge bridgeCallback = new JsBridge() {
    @Override
    public void addJavascriptInterface(Object object, String name) {

    }

    @Override
    public void injectJsSdkBridge(String script) {

    }

    @Override
    public void sendEvent(String eventName, JSONObject data) {

    }

    @Override
    public void sendCallback(String callbackId) {

    }

    @Override
    public String getCallerUrl() {
      return "mrt.python.example";
    }

    @Override
    public void sendCallback(String callbackId, int status, String result, int type,
        JSInterface.JSRoute jsRoute) {
      Map<String, Object> param = null;
      try {
        // A result that is not valid JSON still resolves the callback, with a null payload, so the
        // waiting caller is released at once instead of timing out.
        param = AgentTaskParser.parse(result);
      } catch (JSONException e) {
        resolveCallback(MrtJsBridge.this, callbackId, status, null);
        return;
      }
      resolveCallback(MrtJsBridge.this, callbackId, status, param);
    }
  };
  private final JSSdkContext jsSdkBridge = JsSdkManager.getInstance().createContext(bridgeCallback,
      bridgeCallback.hashCode());

  /**
   * Wraps the payload under "success" for an OK status and under "fail" otherwise; the payload may
   * be null when parsing failed. Removing the entry afterwards is what ends the wait loop in
   * handle.
   */
  static void resolveCallback(MrtJsBridge bridge, String callbackId, int status,
      Map<String, Object> result) {
    PendingCallback pendingCallback = bridge.pendingCallbacks.get(callbackId);
    if (pendingCallback != null) {
      if (status == JSApiParams.ResultStatus.OK.ordinal()) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("success", result);
        pendingCallback.onResult(true, resultMap);
      } else {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("fail", result);
        pendingCallback.onResult(false, resultMap);
      }
      bridge.pendingCallbacks.remove(callbackId);
    }
  }

  @Override
  public Map<String, Object> handle(String apiName, Map<String, Object> data) {
    Object[] result = new Object[1];
    result[0] = null;
    try {
      long start = SystemClock.uptimeMillis();
      JSONObject input;
      if (data != null) {
        input = new JSONObject(data);
      } else {
        input = new JSONObject();
      }
      // Ids come from a decrementing counter, so they are negative and unique per instance;
      // concurrent calls never share a pending slot.
      String callbackId = String.valueOf(requestCounter.decrementAndGet());
      // The holder must be registered before invoke, because the SDK may answer synchronously and
      // resolveCallback drops ids it cannot find.
      pendingCallbacks.put(callbackId, new ResultHolderCallback(result));
      jsSdkBridge.invoke(apiName, input.toString(), callbackId, "2", null);
      // After 8000 ms the call gives up and returns null; a late answer then finds no pending
      // entry and is ignored.
      long timeout = 8000L;
      // Busy-wait until the callback arrives or the timeout elapses
      while (pendingCallbacks.containsKey(callbackId) && SystemClock.uptimeMillis() - start
          <= timeout) {
      }
      // Removes the entry on timeout so a stale holder is not left in the map.
      pendingCallbacks.remove(callbackId);
    } catch (Throwable t) {

    }
    // The result only holds a Map when a callback arrived in time; any other outcome, including a
    // thrown error, yields null.
    if (result[0] instanceof Map) {
      return (Map<String, Object>) result[0];
    }
    return null;
  }

  interface PendingCallback {
    void onResult(boolean success, Object data);
  }
}
