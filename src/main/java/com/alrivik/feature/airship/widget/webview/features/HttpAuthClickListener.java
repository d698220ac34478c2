/*
 * Turns a click in the HTTP authentication dialog into a reply to the web view's auth request. The
 * second button submits the typed user name and password, and the third cancels; both then close
 * the dialog. Any other button returns false and is left unhandled.
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.util.Log;

import com.uc.webview.export.HttpAuthHandler;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class HttpAuthClickListener implements DialogClickListener {
        public final HttpAuthHandler authHandler;

        public HttpAuthClickListener(HttpAuthHandler httpAuthHandler) {
            this.authHandler = httpAuthHandler;
        }

        @Override
        public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object obj) {
            // Both fields are read before the button is checked, so they are fetched even when the
            // user cancels. The dialog must contain both input views.
            String userName = ((AbsProDialog.DialogEditext) dialog.findViewById(ProDialog4.userNameInputId)).getText();
            String password = ((AbsProDialog.DialogEditext) dialog.findViewById(ProDialog4.passwordInputId)).getText();
            if (ProDialog4.secondSlotId == buttonId) {
                HttpAuthHandler handler = this.authHandler;
                if (handler != null) {
                    handler.proceed(userName, password);
                }
                dialog.dismiss();
            } else if (ProDialog4.thirdSlotId != buttonId) {
                return false;
            } else {
                Log.e("showHttpAuthDialog", "user cancel http auth by NO!");
                HttpAuthHandler handler = this.authHandler;
                if (handler != null) {
                    handler.cancel();
                }
                dialog.dismiss();
            }
            // Returning true reports the click as consumed, for the two handled buttons only.
            return true;

        }
    }
