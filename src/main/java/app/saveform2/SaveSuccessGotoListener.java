/*
 * Opens the password box through its deep link tagged save_success when the action on the
 * save-success toast is clicked.
 */
package app.saveform2;

import android.view.View;

import com.alrivik.feature.deeplink.handler.PasswordBoxDeepHandler;

import app.adrequest.DeeplinkRegistrar;

public final class SaveSuccessGotoListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        String uri = PasswordBoxDeepHandler.buildPasswordBoxUrl("save_success");
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(uri);
    }
}
