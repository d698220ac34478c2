package app.widget;

import com.alibaba.fastjson.JSONObject;

/**
 * Callback receiving an integer result code with a fastjson JSONObject payload.
 */
public interface ResultCallback {
    void onResult(int resultCode, JSONObject data);
}
