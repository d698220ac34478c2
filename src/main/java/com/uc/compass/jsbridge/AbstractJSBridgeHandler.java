/*
 * Base for bridge handlers that sends failure replies for an unknown method or bad parameters,
 * doing nothing when no callback is given, and exports null by default.
 */
package com.uc.compass.jsbridge;

import java.util.List;

public abstract class AbstractJSBridgeHandler implements IJSBridgeHandler {
    protected void rejectMissingMethod(String methodName, IDataCallback<Object> callback) {
        if (callback != null) {
            callback.onFail("method: " + methodName + " not exists");
        }
    }

    protected void rejectInvalidParams(IDataCallback<Object> callback) {
        if (callback != null) {
            callback.onFail("Invalid params");
        }
    }

    @Override
    public List<String> exports() {
        return null;
    }
}
