/*
 * Relays the outcome of a sent message back to the room controller as action 1028. On success it
 * sends the string held in the callback params, and on failure it sends a JSON error that carries
 * the error code.
 */
package com.alrivik.feature.evvevel.pull.component;

import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.request.IULiveResponseListener;
import com.evvevel.interact.framework.request.EvveVelErrorReason;
import com.evvevel.interact.framework.request.EvveVelNetResponse;

import org.json.JSONObject;

final class SubmitResponseListener implements IULiveResponseListener<Object> {

    final LivePullComponent component;
    final EvveVelParams params;

    SubmitResponseListener(LivePullComponent component, EvveVelParams params) {
        this.component = component;
        this.params = params;
    }

    @Override
    public void onResponse(EvveVelNetResponse<Object> evveVelNetResponse) {
        // An empty string is sent when the params hold no string.
        EvveVelParams.handleParam(LivePullComponent.getRoomController(this.component), 1028, EvveVelParams.get(params, String.class, ""));
    }

    @Override
    public void onErrorResponse(EvveVelErrorReason evveVelErrorReason) {
        try {
            // For example, error code 5 becomes {"error":{"code":5}}; a failure while building or
            // sending it is swallowed, and the params are recycled in either case.
            JSONObject error = new JSONObject();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", evveVelErrorReason.getErrorCode());
            error.put("error", jSONObject);
            EvveVelParams.handleParam(LivePullComponent.getRoomController(component), 1028, error.toString());
        } catch (Throwable t) {
        }
        params.recycle();
    }
}
