/*
 * Menu action that opens a test dialog bound to the current activity, creating a new dialog on
 * every tap.
 */
package com.alrivik.feature.setting.developer.customize;

import app.context2.AppContextHolder;
import com.alrivik.brivanix.utils.AusTestDialog;

import devsetting.ActionCallback;

public final class ImageSpaceTestAction implements ActionCallback {
    @Override
    public final void onAction() {
        AusTestDialog ausTestDialog = new AusTestDialog(AppContextHolder.getCurrentActivity());
        ausTestDialog.show();
    }
}
