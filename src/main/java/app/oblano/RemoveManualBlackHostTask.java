/*
 * Removes one host, taken from the "host" argument, from the manual blacklist and then posts true
 * back to Flutter.
 */
package app.oblano;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import form.storage.FormDataBlacklistHelper;

public final class RemoveManualBlackHostTask implements Runnable {

    public final MethodCall call;
    public final MethodChannel.Result result;

    public RemoveManualBlackHostTask(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.result = result;
    }

    @Override
    public final void run() {
        String host = call.argument("host");
        // The argument is passed on without a null or empty check, and the reply is true whatever
        // the helper does.
        FormDataBlacklistHelper.removeManualBlackHost(host);

        ThreadManager.post(2, new ReplyTrueAfterRemoveHost(result));
    }
}
