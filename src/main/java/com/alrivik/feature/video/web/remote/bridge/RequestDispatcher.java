/*
 * Receiver side of RemoteRequest: rebuilds the named handler and runs it with the Message.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.os.Bundle;
import android.os.Message;

public class RequestDispatcher {

    public static void dispatchMessage(Message msg) {
        Bundle data = msg.getData();
        // Lets the Bundle unparcel RequestHandlerProducer; a missing producer or a failing handler
        // is ignored.
        data.setClassLoader(RequestDispatcher.class.getClassLoader());
        RemoteRequest.RequestHandlerProducer producer = data.getParcelable("handler_producer");
        if (producer != null) {
            try {
                producer.getInstance().handle(msg);
            } catch (Exception e) {
            }
        }
    }
}
