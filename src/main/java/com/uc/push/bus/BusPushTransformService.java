/*
 * Bound Android service that lets other components subscribe to a bus. Each subscribe call
 * registers a listener with PushBusDispatcher. That listener forwards every delivered message's
 * two ids and original payload to the caller's remote callback.
 */
package com.uc.push.bus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import app.push.dispatch.PushBusDispatcher;

import com.uc.push.data.PushMsg;
import com.uc.push.export.MessageCallback;

import ipc2.RemoteCallback;

/**
 * SDK消息分发服务
 */
public class BusPushTransformService extends Service {

    private final BusPushBinderStub binder = new BusPushBinderStub() {
        @Override
        public void subscribe(String bus, final RemoteCallback callback) throws RemoteException {
            PushBusDispatcher.getInstance().registerBusHandler(bus, new MessageCallback() {
                @Override
                public void onMessage(PushMsg pushMsg) {
                    // A null callback or a null message sends nothing. Any Throwable, such as a
                    // RemoteException from a caller that has died, is swallowed, so it never
                    // reaches the dispatcher.
                    try {
                        if (callback != null && pushMsg != null) {
                            callback.reportResult(pushMsg.agooMessageId, pushMsg.agooTaskId, pushMsg.originContent);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
