/*
 * Adapts a ValueCallback result to a ResponseCallback. The received value is cast to String and
 * parsed as JSON. The result is then handed to the callback, cast to JsCallback, with a null
 * second argument.
 */
package app.widget.bookshelf;

import app.widget.ResponseCallback;

import android.webkit.ValueCallback;

import widgetbase.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class ResultParseCallback implements ValueCallback {
  public final ResponseCallback callback;
  
  public ResultParseCallback(ResponseCallback paramResponseCallback) {
    this.callback = paramResponseCallback;
  }
  
  @Override
  public final void onReceiveValue(Object result) {
    ResponseCallback responseCallback = this.callback;
    JSONObject jsonObject;
	String json = (String)result;
    try {
      jsonObject = JSON.parseObject(json);
    } catch (Exception e) {
      // Unparseable text becomes an empty JSONObject, so the callback is still invoked.
      jsonObject = new JSONObject();
    } 
    JsCallback c = (JsCallback)responseCallback;
    c.onResponse(jsonObject,null);
  }
}
