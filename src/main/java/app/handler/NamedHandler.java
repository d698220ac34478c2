/*
 * A Handler bound to a given Looper whose only addition is a name shown by toString, such as
 * "HandlerEx (net) {}"; the dispatch and send overrides just call the base class.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NamedHandler extends Handler {
    private String handlerName;

    public NamedHandler(String handlerName, Looper looper) {
        super(looper);
        this.handlerName = handlerName;
    }

    @Override
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
    }

    @Override
    public boolean sendMessageAtTime(Message message, long uptimeMillis) {
        return super.sendMessageAtTime(message, uptimeMillis);
    }

    @Override
    public String toString() {
        return "HandlerEx (" + this.handlerName + ") {}";
    }
}
