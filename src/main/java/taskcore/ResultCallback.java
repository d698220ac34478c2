package taskcore;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of a model request sent through DataRequester.
 */
public interface ResultCallback {
    void onSuccess(String bizType, JSONObject result);

    void onError(String bizType, String code, String message, JSONObject args);
}
