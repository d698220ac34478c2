/*
 * Wraps android.os.Handler with a name that appears in toString as "HandlerEx (name) {}". Message
 * sending and dispatch pass straight through to Handler.
 */
package app.thread4;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NamedHandler extends Handler {

    private String name;

    /**
     * Without a Looper argument, Handler binds to the calling thread's looper.
     */
    public NamedHandler(String s) {
        name = s;
    }

    public NamedHandler(String s,
                        Looper looper) {
        super(looper);
        name = s;
    }

    @Override
    public boolean sendMessageAtTime(Message message,
                                     long l) {
        return super.sendMessageAtTime(message, l);
    }

    @Override
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
    }

    @Override
    public String toString() {
        // A null name prints as "null" in the string.
        return "HandlerEx (" + name + ") {}";
    }
}
