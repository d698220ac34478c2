/*
 * Turns a completion into a map handed to callback.a. Method a reports failure: code 0, plus the
 * DAIError errorCode under error. Method b reports success: code 1, plus the first argument under
 * result. Both put the model name and the input map under model.
 */
package app.adapter;

import com.tmall.android.dai.DAIError;

import java.util.HashMap;
import java.util.Map;

public class WalleCallback implements com.tmall.android.dai.a_2 {

    com.tmall.android.dai.b_2 callback;
    private String modelName;
    private Map inputArgs;

    public WalleCallback(String modelName, Map inputArgs, com.tmall.android.dai.b_2 callback) {
        this.callback = callback;
        this.modelName = modelName;
        this.inputArgs = inputArgs;
    }

    @Override
    public void a(DAIError error) {
        if (callback == null) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", 0);
        HashMap<String, Object> model = new HashMap<>();
        model.put("name", modelName);
        // The entry is removed from the same map object passed to the constructor, so the caller's
        // map loses it too.
        if ((inputArgs != null) && inputArgs.containsKey("__walle_inner_extend_args")){
            this.inputArgs.remove("__walle_inner_extend_args");
        }
        model.put("input", inputArgs);
        data.put("model", model);
        HashMap<String, Object> errMap = new HashMap<>();
        // A null error still yields an error key, holding an empty map.
        if (error != null) {
            errMap.put("code", error.errorCode);
        }
        data.put("error", errMap);
        callback.a(false, data);
    }

    @Override
    public void b(Object... objects) {
        if (callback == null) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", 1);
        HashMap<String, Object> model = new HashMap<>();
        model.put("name", modelName);
        if ((inputArgs != null) && inputArgs.containsKey("__walle_inner_extend_args")){
            this.inputArgs.remove("__walle_inner_extend_args");
        }
        model.put("input", inputArgs);
        data.put("model", model);
        // With no arguments there is no result key at all.
        if (objects != null && objects.length > 0) {
            data.put("result", objects[0]);
        }
        callback.a(true, data);
    }
}
