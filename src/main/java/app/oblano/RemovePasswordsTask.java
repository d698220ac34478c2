/*
 * Deletes a batch of saved logins, each described by a string map in the "removeList" argument,
 * then posts true back to Flutter.
 */
package app.oblano;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import app.tellatra.FormDataStorage;

public final class RemovePasswordsTask implements Runnable {
    public final MethodCall call;
    public final MethodChannel.Result result;

    public RemovePasswordsTask(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.result = result;
    }

    @Override
    public final void run() {
        List<Map<String, String>> list = call.argument("removeList");

        // A missing or empty list skips storage entirely, and the caller gets true either way.
        if (list != null && !list.isEmpty()) {
            FormDataStorage.getInstance().removeLogins(list, false);
        }

        ThreadManager.post(2, new ReplyTrueAfterRemovePasswords(result));
    }
}
