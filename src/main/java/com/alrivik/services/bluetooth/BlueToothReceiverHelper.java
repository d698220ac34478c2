/*
 * Turns system Bluetooth connection-state broadcasts into app events. register attaches one shared
 * receiver for ACTION_CONNECTION_STATE_CHANGED, and each broadcast's state is dispatched through
 * EventDispatcher2 under BLUETOOTH_CONNECTION_STATE_CHANGED. unregister detaches the receiver and
 * tolerates being called when it is not attached.
 */
package com.alrivik.services.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import event.EventDispatcher2;
import event.NotificationIds;

public class BlueToothReceiverHelper {


    public static BlueToothReceiverHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public void register(Context context) {
        context.registerReceiver(receiver,
                new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
    }

    public void unregister(Context context) {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered
        // with this context. Catching it lets unregister run twice, or run before register,
        // without failing.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            //do nothing
        }
    }


    private static final class InstanceHolder {
        private static final BlueToothReceiverHelper instance = new BlueToothReceiverHelper();

        static BlueToothReceiverHelper getInstance() {
            return instance;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which is BluetoothAdapter.STATE_DISCONNECTED. Only the
            // state is forwarded; the other dispatch arguments are fixed.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
            EventDispatcher2.getInstance().dispatch(NotificationIds.BLUETOOTH_CONNECTION_STATE_CHANGED, state, 0, null,false);
        }
    };
}
