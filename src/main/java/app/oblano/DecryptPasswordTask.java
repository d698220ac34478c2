/*
 * Decrypts one password passed from Flutter as the "cipherPassword" argument and posts the plain
 * text back through the result.
 */
package app.oblano;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.tellatra.FormDataStorage;

public final class DecryptPasswordTask implements Runnable {
    public final MethodCall call;
    public final MethodChannel.Result result;

    public DecryptPasswordTask(final MethodCall call, final MethodChannel.Result result) {
        this.call = call;
        this.result = result;
    }

    @Override
    public final void run() {
        String cipherPassword = call.argument("cipherPassword");
        // Without a storage handler the input comes back unchanged, so the caller then receives
        // the cipher text itself.
        String password = FormDataStorage.getInstance().getHandler() != null ? FormDataStorage.getInstance().getHandler().decryptPassword(cipherPassword) : cipherPassword;

        ThreadManager.post(2, () -> result.success(password));
    }
}
