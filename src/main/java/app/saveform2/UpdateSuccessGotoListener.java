/*
 * Opens the password box deep link, tagged save_success like the save toast, when the action on
 * the update-success toast is clicked.
 */
package app.saveform2;

import android.view.View;

import com.alrivik.feature.deeplink.handler.PasswordBoxDeepHandler;

import app.adrequest.DeeplinkRegistrar;

public final class UpdateSuccessGotoListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        String url = PasswordBoxDeepHandler.buildPasswordBoxUrl("save_success");
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(url);
    }
}
