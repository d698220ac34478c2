/*
 * A dismiss listener that, once the dialog closes, forwards the handler, the channel result and
 * the dialog to UserCenterMethodHandler.onIncognitoConfirmed with the source "user_center".
 */
package app.flutter.bridge;

import android.content.DialogInterface;

import io.flutter.plugin.common.MethodChannel;

public final class IncognitoEnableCallback implements DialogInterface.OnDismissListener {
    public final UserCenterMethodHandler handler;
    public final MethodChannel.Result result;
    /**
     * The string argument is not stored; the source forwarded is always the literal "user_center".
     */
    public IncognitoEnableCallback(UserCenterMethodHandler userCenterMethodHandler, String str, MethodChannel.Result result) {
        this.handler = userCenterMethodHandler;
        this.result = result;
    }

    @Override 
    public final void onDismiss(DialogInterface dialogInterface) {
        UserCenterMethodHandler.onIncognitoConfirmed(this.handler, "user_center", this.result, dialogInterface);
    }
}
