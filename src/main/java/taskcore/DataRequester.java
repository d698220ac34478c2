package taskcore;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.QuarkDAIError;
import com.alrivik.feature.wama.callback.ComputeCallback;

import java.util.Map;

/**
 * Runs a model task on the on-device compute service and hands its output to the callback.
 */
public class DataRequester {

    public static void send(final String bizType, final String taskName, Map params, final ResultCallback callback) {
        WalleServiceProxy.getInstance().runCompute(taskName, params, new ComputeCallback() {
            @Override
            public void onFail(QuarkDAIError error) {
                if (callback != null) {
                    callback.onError(bizType, String.valueOf(error != null ? error.errorCode : -1),
                            error != null ? error.getMessage() : null, null);
                }
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                if (callback != null) {
                    JSONObject json = new JSONObject();
                    json.put("result", result != null ? new JSONObject(result) : null);
                    callback.onSuccess(bizType, json);
                }
            }
        });
    }

    /** The alias is the name the compute service knows the task by, so it is sent the same way. */
    public static void sendAlias(String bizType, String alias, Map params, ResultCallback callback) {
        send(bizType, alias, params, callback);
    }
}
