package com.uc.wpk;

import android.os.Message;
import android.webkit.ValueCallback;

import java.util.Map;

/**
 * One log instance handed out by WpkFactory.createLogInstance. The worker creates the real
 * instance from args (message 2); each committed Message goes to the worker as message 3.
 */
final class LogTask implements ValueCallback<Message> {
    Map args;
    Object instance;

    @Override
    public void onReceiveValue(Message value) {
        Message.obtain(WpkFactory.handler, 3, new Object[] {this, value}).sendToTarget();
    }
}
