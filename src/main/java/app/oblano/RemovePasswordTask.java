/*
 * Deletes one saved login identified by the "signon" and "userName" arguments and posts true back
 * to Flutter.
 */
package app.oblano;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.tellatra.FormDataStorage;

public final class RemovePasswordTask implements Runnable {
    public final MethodCall call;
    public final MethodChannel.Result result;

    public RemovePasswordTask(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.result = result;
    }

    @Override
    public final void run() {
        String signon = call.argument("signon");
        String username = call.argument("userName");

        // Both arguments go to storage unchecked, and the reply is true whatever removeLogin does.
        FormDataStorage.getInstance().removeLogin(signon, username, false);

        ThreadManager.post(2, new ReplyTrueAfterSignon(result));
    }
}
