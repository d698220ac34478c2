/*
 * Pushes native events to the page by evaluating a call to window.ucembed.onEvent with a JSON body
 * that holds the event type and its data.
 */
package com.uc.zendelor.jsbridge;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class EmbedJsInjector {

  public static void sendEventWithEmbedId(WebView view, String event, String embedId) {
    JSONObject data = new JSONObject();
    try{
      // A null embedId removes the key, so the data sent is {}.
      data.put("embedId", embedId);
    }catch (JSONException ignored){}
    sendEvent(view,event,data.toString());
  }

  public static void sendEvent(WebView view, String event, String data) {
    if (view == null) {
      return;
    }
    JSONObject body = new JSONObject();
    try {
      body.put("type", event);
      // The data must be JSON object text; if it does not parse, the body carries only the type.
      body.put("data", new JSONObject(data));
    } catch (JSONException ignored) {}
    // JSON 文本作为转义后的 JS 字符串字面量传入
    String sendJS = "javascript:window.ucembed.onEvent(" + JSONObject.quote(body.toString()) + ");";
    // A destroyed view is skipped after the script is built, so no JavaScript runs on it.
    if (view.isDestroied()) {
      return;
    }
    // The script's return value is ignored.
    view.evaluateJavascript(sendJS, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String value) {

      }
    });
  }
}
