package com.alrivik.feature.setting.developer.customize;

import com.uc.base.jssdk.JSApiParams;

import org.json.JSONObject;

import devsetting.ActionCallback;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Developer action "手动替换组件" of the Office group: opens the file picker (the base.pickFile
 * message); OfficeConfigCallback takes the picked ucoffice.json and hands it to the split update.
 */
public class OfficeComponentReplaceAction implements ActionCallback {
    @Override
    public void onAction() {
        JSApiParams params = new JSApiParams();
        params.setArgs(new JSONObject());
        EventDispatcher.getInstance().sendMessage(MessageIds.PICK_FILE, 0, 0,
                new Object[]{params, new OfficeConfigCallback()});
    }
}
