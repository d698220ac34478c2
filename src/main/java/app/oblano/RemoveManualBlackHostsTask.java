/*
 * Removes several hosts, given as the "hosts" list argument, from the manual blacklist and posts
 * true back to Flutter.
 */
package app.oblano;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import form.storage.FormDataBlacklistHelper;

public final class RemoveManualBlackHostsTask implements Runnable {
    public final MethodCall call;
    public final MethodChannel.Result result;

    public RemoveManualBlackHostsTask(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.result = result;
    }

    @Override
    public final void run() {
        List<String> list = call.argument("hosts");

        // A null or empty list skips the helper call, but the caller still receives true.
        if (list != null && !list.isEmpty()) {
            FormDataBlacklistHelper.removeManualBlackHostList(list);
        }

        ThreadManager.post(2, new ReplyTrueAfterSave(result));
    }
}
