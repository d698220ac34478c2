/*
 * Watches Android connectivity broadcasts and passes each change on to the registered
 * NetworkStateListener objects. register subscribes the shared instance to CONNECTIVITY_ACTION.
 * onReceive drops the first broadcast, then reads every NetworkUtil value on a worker thread into
 * a NetworkSnapshot. The callback installs that snapshot in NetworkUtil, notifies the listeners,
 * and then clears it, so a listener that queries NetworkUtil during the callback reads the same
 * captured values.
 */
package com.uc.upgrade.sdk.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.uc.util.base.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import listener.NetworkStateListener;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    /**
     * Listeners are never removed; a null listener is skipped, and a listener added twice is
     * notified twice.
     */
    private List<NetworkStateListener> listeners = new ArrayList<>();

    /**
     * The flag is static, so only the first broadcast after the class loads is dropped, even if
     * register is called again.
     */
    private static boolean ignoreFirstEvent = true;  //忽略第一次注册的部分时机通知

    private static NetworkStateChangeReceiver instance = new NetworkStateChangeReceiver();

    public static NetworkStateChangeReceiver getInstance(){
        return instance;
    }

    /**
     * 注册广播
     */
    public static void register(Context ctx){
        IntentFilter filter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ctx.registerReceiver(getInstance(), filter);
    }

    public synchronized void addListener(NetworkStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Takes the same lock as addListener, so another thread cannot change the list while it is
     * being walked.
     */
    static void notifyListeners(NetworkStateChangeReceiver receiver, boolean isConnected, final int mode){
        synchronized (receiver) {
            for (NetworkStateListener l : receiver.listeners) {
                l.onStatusChanged(isConnected, mode);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null && intent == null) {
            return;
        }
        // 忽略第一次网络广播
        if (ignoreFirstEvent) {
            ignoreFirstEvent = false;
            return;
        }

        // Every value is gathered in the worker step, so the callback reads only the installed
        // snapshot instead of querying the system again.
        final NetworkUtil.NetworkSnapshot snapshot = new NetworkUtil.NetworkSnapshot();
        ThreadManager.postToThreadWithCallback(1, new Runnable() {
            @Override
            public void run() {
                snapshot.networkInfo = NetworkUtil.getNetworkInfo();
                snapshot.connected = NetworkUtil.isConnected();
                snapshot.connectionMode = NetworkUtil.getConnectionMode();
                snapshot.mobile = NetworkUtil.isMobileNetwork();
                snapshot.wifi = NetworkUtil.isWifi();
                snapshot.networkType = NetworkUtil.getNetworkType();
            }
        }, new Runnable() {
            @Override
            public void run() {
                NetworkUtil.setSnapshot(snapshot);
                boolean isConnected = NetworkUtil.isConnected();
                // Here the mode is 0 for wifi and 1 otherwise, which differs from
                // getConnectionMode's codes: on wifi the snapshot's connectionMode is 2, but
                // listeners receive 0.
                final int mode = NetworkUtil.isWifi() ? 0 : 1;
                notifyListeners(NetworkStateChangeReceiver.this, isConnected, mode);
                NetworkUtil.setSnapshot(null);
            }
        });
    }
}
