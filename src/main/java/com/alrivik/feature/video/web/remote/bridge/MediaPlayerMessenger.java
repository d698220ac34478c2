/*
 * Singleton two-way Messenger bridge between this process and a bound media player service.
 * connect binds through the base class, and once the connection callback stores the service
 * Messenger, registerWithService sends code 1000 with clientMessenger as replyTo. notifyUnbinding
 * sends 1001 before unbinding. In the other direction, onBind hands out localMessenger, whose
 * handler records or clears a peer's Messenger on 1000 and 1001. sendMessage stamps requests with
 * 2000 and sends them to both peers, and both incoming handlers route 2000 to RequestDispatcher.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.uc.apollo.media.service.BnMediaPlayerService;

public class MediaPlayerMessenger extends MediaPlayerMessengerBase implements IMessengerBridge {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile MediaPlayerMessenger instance = null;

    /**
     * True once the 1000 registration reached the service; it stops registerWithService from
     * sending again and lets notifyUnbinding send 1001 only after a registration.
     */
    private boolean notified = false;

    /**
     * Given to the service as replyTo, so messages the service sends back arrive at
     * ServiceMessageHandler.
     */
    Messenger clientMessenger = new Messenger(new ServiceMessageHandler());

    @Nullable
    private Messenger serviceMessenger = null;

    /**
     * Binder exposed by onBind; a peer that binds with the messenger action talks to
     * IncomingMessageHandler.
     */
    final Messenger localMessenger = new Messenger(new IncomingMessageHandler());
    @Nullable
    private Messenger remoteMessenger = null;

    private BnMediaPlayerService service;

    @Override
    protected void notifyUnbinding() {
        /* 在与service解绑前通知service */
        if (notified) {
            boolean success = false;
            Message msg = Message.obtain(null, 1001);
            if (serviceMessenger != null) {
                try {
                    serviceMessenger.send(msg);
                    success = true;
                } catch (RemoteException ioe) {
                }
            }
            // notified stays true when no service Messenger exists or the send throws, so a later
            // unbind tries 1001 again.
            if (success) {
                notified = false;
            }
        }
    }

    private class IncomingMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    // Stores the sender's reply Messenger so sendMessage also delivers to this
                    // peer.
                    remoteMessenger = msg.replyTo;
                    break;
                }
                case 1001: {
                    // From here on sendMessage targets only the service Messenger.
                    remoteMessenger = null;
                    break;
                }
                case 2000: {
                    RequestDispatcher.dispatchMessage(msg);
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Static, so it holds no outer instance; it only forwards 2000 messages and leaves other codes
     * to the default Handler.
     */
    static class ServiceMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000: {
                    RequestDispatcher.dispatchMessage(msg);
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    }


    /**
     * 状态设定
     *
     * @param notified
     */
    private void setNotified(boolean notified) {
        this.notified = notified;
    }

    private void setRemoteMessenger(@Nullable Messenger messenger) {
        remoteMessenger = messenger;
    }

    private void setServiceMessenger(@Nullable Messenger binder) {
        this.serviceMessenger = binder;
    }

    private void registerWithService() {
        // Skipped when already registered, so repeated connect calls send 1000 only once per
        // connection.
        if (!this.notified) {
            /* notification message */
            Message msg = Message.obtain(null, 1000);
            msg.replyTo = clientMessenger;

            /* Use Messenger to do IPC */
            boolean success = false;
            if(serviceMessenger != null){
                try {
                    serviceMessenger.send(msg);
                    success = true;
                } catch (RemoteException ioe) {
                }
            }
            if (success) {
                setNotified(true);
            }
        }
    }

    class BoundServiceConnection extends MediaPlayerMessengerBase.MediaPlayerServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // Set before registerWithService runs below, because registration needs the service
            // Messenger.
            MediaPlayerMessenger.this.setServiceMessenger(new Messenger(binder));
            super.onServiceConnected(className, binder);
            /* 通知服务已经连接上 */
            registerWithService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Dropping the service Messenger and resetting notified makes the next
            // onServiceConnected send 1000 again.
            super.onServiceDisconnected(className);
            /* 设置本地的serviceBinder 为 空 */
            MediaPlayerMessenger.this.setServiceMessenger(null);
            /* 设置状态 */
            MediaPlayerMessenger.this.setNotified(false);
        }

    }

    /**
     * 私有化
     */
    private MediaPlayerMessenger() {
        super();
    }

    public static MediaPlayerMessenger getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (MediaPlayerMessenger.class) {
                if (instance == null) {
                    instance = new MediaPlayerMessenger();
                }
            }
        }
        return instance;
    }

    public BnMediaPlayerService getService() {
        return service;
    }

    @Nullable
    public IBinder onBind(Intent intent) {
        IBinder binder = null;
        // Only an intent with action ACTION_BIND_MESSENGER receives the local binder; any other
        // action gets null.
        if ("ACTION_BIND_MESSENGER".equals(intent.getAction())) {
            binder = localMessenger.getBinder();
            return binder;
        }
        return binder;
    }

    public void connect(Context context) {
        this.bind(context, "ACTION_BIND_MESSENGER");
        // bindService reports the connection later through onServiceConnected, so on a first
        // connect serviceMessenger is usually still null here and registration happens in that
        // callback instead.
        this.registerWithService();
    }

    public boolean sendMessage(Message msg) {
        // Overwrites any caller-set what, so both receivers route the message to
        // RequestDispatcher.
        msg.what = 2000;
        // True if at least one of the two peers accepted the message; a peer whose send throws is
        // dropped so later calls skip it.
        boolean success = false;
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(msg);
                success = true;
            } catch (RemoteException ioe) {
                serviceMessenger = null;
            }
        }
        if (remoteMessenger != null) {
            try {
                remoteMessenger.send(msg);
                success = true;
            } catch (RemoteException ioe) {
                remoteMessenger = null;
            }
        }
        return success;
    }

    public void setServiceBinder(IBinder binder) {
        // Any other binder type leaves the stored service unchanged.
        if (binder instanceof BnMediaPlayerService) {
            service = (BnMediaPlayerService) binder;
        }
    }
}
