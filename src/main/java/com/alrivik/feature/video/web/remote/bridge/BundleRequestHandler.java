/*
 * Adapts a received Message to a Bundle-only handler: handle takes the message's data Bundle and
 * passes it to the subclass's handleBundle.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

public abstract class BundleRequestHandler implements IRemoteRequestHandler {

    protected abstract void handleBundle(Bundle bundle);

    @Override
    public void handle(Message message) {
        Messenger replyTo = message.replyTo;  // 客户端的消息接口
        Bundle bundle = message.getData();
        handleBundle(bundle);
    }
}
