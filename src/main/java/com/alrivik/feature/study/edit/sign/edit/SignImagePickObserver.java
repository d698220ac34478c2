/*
 * Turns any change of the observed value into a request to pick one image file, whose result is
 * passed back to the presenter's onPhotoSignResult.
 */
package com.alrivik.feature.study.edit.sign.edit;

import androidx.lifecycle.Observer;

import com.uc.base.jssdk.JSApiParams;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import app.jssdk.ResultCallback;

public final class SignImagePickObserver implements Observer {
    public final SignEditWindowPresenter presenter;

    public SignImagePickObserver(SignEditWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object obj) {
        // The lambda below captures this local copy of the presenter.
        SignEditWindowPresenter presenter = this.presenter;
        JSONObject params = new JSONObject();
        try {
            params.put("file_type", "image");
            params.put("maxCount", 1);
        } catch (Exception e) {
            // If building the JSON parameters fails, no request is sent and nothing is reported.
            return;
        }
        ResultCallback resultCallback = result -> SignEditWindowPresenter.onPhotoSignResult(presenter, result);
        JSApiParams jSApiParams = new JSApiParams();
        jSApiParams.setParams(params);
        EventDispatcher.getInstance().sendMessage(MessageIds.CHOOSE_FILE, 0, 0, new Object[]{jSApiParams, resultCallback});
    }
}
