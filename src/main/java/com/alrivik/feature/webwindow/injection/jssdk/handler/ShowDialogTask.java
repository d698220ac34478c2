/*
 * A Runnable that builds and shows a dialog from JS API params. It uses "title", "message" and an
 * "actions" array whose entries give each button's title and type. The click and cancel listeners
 * receive the handler and callback, so the answer is left to them once the dialog is shown. This
 * task answers only when the params cannot be read, and it does nothing at all when no callback
 * was given.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import jssdk.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShowDialogTask implements Runnable {

    public final JSApiBaseHandler handler;
    public final ResultCallback callback;
    public final JSONObject params;

    public ShowDialogTask(JSApiBaseHandler handler, ResultCallback callback, JSONObject params) {
        this.handler = handler;
        this.callback = callback;
        this.params = params;

    }


    @Override
    public final void run() {
        JSONObject params = this.params;
        JSApiBaseHandler handler = this.handler;
        ResultCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        try {
            String title = params.optString("title");
            String message = params.optString("message");
            // getJSONArray throws when "actions" is missing or is not an array, which leads to the
            // INVALID_PARAM reply below. Each button's title defaults to "" and its type to 0.
            JSONArray actions = params.getJSONArray("actions");
            String[] buttonTitles = new String[actions.length()];
            int[] buttonTypes = new int[actions.length()];
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                buttonTitles[i] = action.optString("title", "");
                buttonTypes[i] = action.optInt("type", 0);
            }
            // TwoTextDialog is an inner class of JSApiBaseHandler, so it is built on the handler
            // instance, using the current activity context.
            JSApiBaseHandler.TwoTextDialog twoTextDialog = handler.new TwoTextDialog(AppContextHolder.getActivityContext());
            twoTextDialog.setTitleText(title);
            twoTextDialog.setContentText(message);
            twoTextDialog.addButtons(buttonTitles, buttonTypes);
            twoTextDialog.setOnClickListener(new DialogClickListener(handler, callback));
            twoTextDialog.setOnCancelListener(new DialogCancelListener(handler, callback));
            twoTextDialog.show();
        } catch (JSONException e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            Logger2.logError(e.getMessage());
        }
    }
}
