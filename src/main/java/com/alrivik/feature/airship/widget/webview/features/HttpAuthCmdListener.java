/*
 * Reacts to commands sent by the HTTP authentication dialog. One command prepares both inputs,
 * focuses the user name, masks the password and toggles the soft keyboard. Another command cancels
 * the pending auth request. Every other command id is ignored.
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;

import com.uc.webview.export.HttpAuthHandler;
import com.alrivik.ui.edittext.ClearableEditText;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.OnDialogCmdListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class HttpAuthCmdListener implements OnDialogCmdListener {
        public final HttpAuthHandler authHandler;

        public HttpAuthCmdListener(HttpAuthHandler httpAuthHandler) {
            this.authHandler = httpAuthHandler;
        }

        @Override
        public final void onDialogCmd(ProDialog4 dialog, int i, int cmdId, Object obj) {
            // Both command ids are literal values; what they stand for is defined by the dialog
            // that sends them.
            if (9507092 == cmdId) {
                AbsProDialog.DialogEditext userNameInput = (AbsProDialog.DialogEditext) dialog.findViewById(ProDialog4.userNameInputId);
                userNameInput.setup();
                userNameInput.requestFocus();
                ClearableEditText passwordInput = (AbsProDialog.DialogEditext) dialog.findViewById(ProDialog4.passwordInputId);
                passwordInput.setup();
                // The text class combined with the password variation, together with the
                // transformation below, makes the typed characters display masked.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                dialog.toggleSoftKeyboard();
            } else if (9507094 == cmdId) {
                HttpAuthHandler handler = this.authHandler;
                // With a null handler the cancel command does nothing here.
                if (handler != null) {
                    handler.cancel();
                }
            }
        }
    }
