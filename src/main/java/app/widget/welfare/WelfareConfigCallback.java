/*
 * Adapts a string result from a ValueCallback into a JSONObject and passes it to the stored
 * ResponseCallback, which is cast to JsCallback and receives onResult with that object and null.
 */
package app.widget.welfare;

import app.widget.ResponseCallback;

import android.webkit.ValueCallback;

import widgetbase.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class WelfareConfigCallback implements ValueCallback
{
    public final ResponseCallback callback;

    public WelfareConfigCallback(ResponseCallback paramResponseCallback) {
        this.callback = paramResponseCallback;
    }

    @Override
    public final void onReceiveValue(Object paramObject) {
        // The stored callback is cast to JsCallback after parsing, so it must be one.
        ResponseCallback responseCallback = this.callback;
        // Expects a String, and any other value type fails this cast before parsing starts.
        String paramString = (String) paramObject;
        JSONObject localJSONObject;
        try
        {
            localJSONObject = JSON.parseObject(paramString);
        }
        catch (Exception e)
        {
            // Unparsable responses are passed on as an empty object
            localJSONObject = new JSONObject();
        }
        ((JsCallback) responseCallback).onResult(localJSONObject, null);
    }
}
