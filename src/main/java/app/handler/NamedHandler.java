package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NamedHandler extends Handler {
    private String handlerName;

    public NamedHandler(String str, Looper looper) {
        super(looper);
        this.handlerName = str;
    }

    @Override
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
    }

    @Override
    public boolean sendMessageAtTime(Message message, long j) {
        return super.sendMessageAtTime(message, j);
    }

    @Override
    public String toString() {
        return "HandlerEx (" + this.handlerName + ") {}";
    }
}
