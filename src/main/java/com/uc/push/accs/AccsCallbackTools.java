/*
 * Forwards a keyed Bundle from the push channel to PushHandlerService. The data is wrapped in a
 * Message whose what field is the key, and the Message rides in the service Intent's
 * "buildin_key_message" extra. On API 26 and later, a failed startService falls back to binding
 * the service and sending the Message over PushMessenger. Every failure is swallowed, so callers
 * get no signal when delivery fails.
 */
package com.uc.push.accs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.uc.push.dispatcher.PushHandlerService;
import com.uc.push.dispatcher.PushMessenger;
import com.uc.pushbase.ShellLog;

public class AccsCallbackTools {
    public static void sendToPushService(Context context, int key, Bundle data) {
        try {
            // The key is logged in hex, so 15728640 appears as f00000 and 15728643 as f00003.
            ShellLog.log("AccsCallbackTools", "sendMessage " + Integer.toHexString(key) + " data = " + data);
            Message message = Message.obtain();
            message.what = key;
            message.setData(data);
            Intent intent = new Intent();
            intent.setClass(context, PushHandlerService.class);
            intent.putExtra("buildin_key_message", message);
            if (Build.VERSION.SDK_INT >= 26) {
                // startService 可能抛异常，失败时改用 bindService 发送消息
                try {
                    context.startService(intent);
                } catch (Throwable e) {
                    // The connection is used once: onServiceConnected sends the message and then
                    // unbinds itself, ignoring any unbind error.
                    context.bindService(intent, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder binder) {
                            PushMessenger messenger = PushMessenger.PushMessengerStub.asInterface(binder);
                            try {
                                // A RemoteException here drops the message, but the unbind below
                                // still runs.
                                messenger.sendMessage(message);
                            } catch (RemoteException e) {
                            }
                            try {
                                context.unbindService(this);
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }
                    }, Context.BIND_AUTO_CREATE);
                }
            } else {
                context.startService(intent);
            }
        } catch (Throwable e) {

        }
    }
}
