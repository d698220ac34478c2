package com.alrivik.office;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * A stand-in for the office SDK's messenger service, which UcOfficeProxyHandler binds to send the
 * office page's requests (send to PC, pick image ...). The office engine is not part of this build,
 * so the service accepts the requests and answers none of them.
 */
public class OfficeMessengerService extends Service {

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // no office engine to forward to
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
