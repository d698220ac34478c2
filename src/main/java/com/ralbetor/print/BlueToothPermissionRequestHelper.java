/*
 * Requests location and Bluetooth runtime permissions through a PermissionRequester, then checks
 * the default Bluetooth adapter and reports one REQUEST_CODE to a ResultCallback. A denied
 * permission, a missing adapter and an enabled adapter are answered directly; a disabled adapter
 * is handed back to the requester for an enable request.
 */
package com.ralbetor.print;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import androidx.annotation.NonNull;

import print.callbacks.ResultCallback;

public class BlueToothPermissionRequestHelper {


    public static final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.BLUETOOTH_ADMIN
            , Manifest.permission.BLUETOOTH
    };

    public enum REQUEST_CODE {
        PERMISSION_NOT_GRANTED,
        SUCCESS,
        BLUETOOTH_NOT_ENABLE,
        BLUETOOTH_NOT_SUPPORT,
        BLUETOOTH,
    }


    private final PermissionRequester requester;

    public BlueToothPermissionRequestHelper(@NonNull PermissionRequester requester) {
        this.requester = requester;
    }

    public void requestBluetooth(ResultCallback<REQUEST_CODE> callback) {

        // Everything below runs inside the permission result, so the adapter is inspected only
        // after the permissions were granted.
        requester.requestPermissions(permissions, ((success, result) -> {
            if (success) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                if (adapter == null) {
                    callback.onResult(false, REQUEST_CODE.BLUETOOTH_NOT_SUPPORT);
                } else if (!adapter.isEnabled()) {
                    // The callback goes into the checker instead of being called here, so the
                    // disabled case gets its result through that object.
                    BluetoothEnableChecker checker = new BluetoothEnableChecker(adapter, callback);
                    requester.requestBluetoothEnable(checker);
                } else {
                    callback.onResult(true, REQUEST_CODE.SUCCESS);
                }
            } else {
                callback.onResult(false, REQUEST_CODE.PERMISSION_NOT_GRANTED);
            }
        }));


    }


}
