/*
 * Receives the login rows from FormDataStorage.getLogins and hands them, with the Flutter result,
 * to IconFiller through ThreadManager.execute.
 */
package app.oblano;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class UserPasswordCallback implements ValueCallback {

    public final MethodChannel.Result result;

    public UserPasswordCallback(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A value that is not a List fails this cast.
        final List list = (List) value;
        ThreadManager.execute(new IconFiller(list, result));
    }
}
