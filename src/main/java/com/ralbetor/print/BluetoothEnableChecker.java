/*
 * Adapts a result callback into a Bluetooth-enabled check: whatever result arrives, the current
 * adapter state is what reaches the wrapped callback.
 */
package com.ralbetor.print;

import android.bluetooth.BluetoothAdapter;

import print.callbacks.ResultCallback;

public final class BluetoothEnableChecker implements ResultCallback {

    public final BluetoothAdapter adapter;
    public final ResultCallback callback;

    public BluetoothEnableChecker(BluetoothAdapter adapter, ResultCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    /**
     * Both arguments are ignored; reports true with SUCCESS when the adapter is enabled, otherwise
     * false with BLUETOOTH_NOT_ENABLE.
     */
    @Override
    public final void onResult(boolean result, Object value) {
        if(adapter.isEnabled()){
            callback.onResult(true, BlueToothPermissionRequestHelper.REQUEST_CODE.SUCCESS);
        }else{
            callback.onResult(false, BlueToothPermissionRequestHelper.REQUEST_CODE.BLUETOOTH_NOT_ENABLE);
        }
    }

}
