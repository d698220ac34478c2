/*
 * Installs a PermissionRequester in PrinterBluetooth that sends printer permission requests to
 * PermissionRequestManager and Bluetooth enable requests to the system enable dialog. The enable
 * result reaches the cached callback either through onActivityResult with request code 5 or, if no
 * result arrives within five seconds, through a delayed runnable. Whichever path runs first clears
 * the cache, so the callback is answered only once. onMessage serves printer messages that either
 * ask for Bluetooth or carry a callback to run.
 */
package com.alrivik.feature.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ralbetor.print.BlueToothPermissionRequestHelper;
import com.ralbetor.print.DeliPrinter;
import com.ralbetor.print.PermissionRequester;
import com.ralbetor.print.PrinterBluetooth;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import devsetting.ActionCallback;
import print.callbacks.ResultCallback;

import message.MessageIds;

public class PrinterInitController extends BaseController {

    /**
     * Static, so only one live controller instance installs the requester; other instances created
     * while it is alive leave mRequest null and ignore bluetooth requests.
     */
    public static boolean sHashInit = false;
    private PermissionRequester mRequest;
    /**
     * Callback of the latest Bluetooth enable request, waiting for either the activity result or
     * the timeout.
     */
    private ResultCallback<Intent> mCacheBlueToothCallback;

    private final Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCacheBlueToothCallback != null) {
                // On timeout the callback gets true with no intent data.
                mCacheBlueToothCallback.onResult(true, null);
                mCacheBlueToothCallback = null;
            }
        }
    };

    public PrinterInitController() {
        init();
    }

    private void init() {
        if (sHashInit) {
            return;
        }
        sHashInit = true;
        mRequest = new PermissionRequester() {
            @Override
            public void requestPermissions(@NonNull String[] permissions, @NonNull final ResultCallback<String[]> callback) {
                // A result array is passed on with false, and a cancel is passed on as true with
                // null.
                PermissionRequestManager.getInstance().requestPermissions(AppContextHolder.getContext(), permissions, new PermissionCallback() {
                    @Override
                    public void onResult(String[] result) {
                        callback.onResult(false, result);
                    }

                    @Override
                    public void onCancel() {
                        callback.onResult(true, null);
                    }
                }, "Printer_Init");
            }

            @SuppressLint("MissingPermission")
            @Override
            public void requestBluetoothEnable(@NonNull final ResultCallback<Intent> callback) {
                // Each request overwrites the cached callback, so only the latest one is answered.
                mCacheBlueToothCallback = callback;
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                Activity activity =(Activity) AppContextHolder.getContext();
                // onActivityResult matches request code 5 to find this request.
                activity.startActivityForResult(intent, 5);
                // 设置延迟，如果5秒到了还没回调，直接给
                ThreadManager.postDelayed(2, mDelayRunnable, 5 * 1000L);
            }
        };
        PrinterBluetooth.setPermissionRequester(mRequest);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5) {
            // Cancelling the timer first stops it from answering a callback already handled here.
            ThreadManager.removeRunnable(mDelayRunnable);
            if (mCacheBlueToothCallback != null) {
                mCacheBlueToothCallback.onResult(true, data);
                mCacheBlueToothCallback = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the printer when this controller is destroyed and clears the static init flag so
        // a later controller installs its own requester.
        DeliPrinter.getInstance().release();
        // Only the instance that installed the requester has mRequest set, so destroying any other
        // instance leaves the flag alone.
        if (mRequest != null) {
            sHashInit = false;
        }
    }

    @Override
    public void onMessage(int msgId, Message message) {
        if (msgId == MessageIds.MSG_PRINTER_REQUEST_BLUETOOTH) {
            // Payloads that are not a ResultCallback are ignored, and the raw cast below relies on
            // this check.
            if (message.obj instanceof ResultCallback) {
                if (mRequest != null) {
                    BlueToothPermissionRequestHelper helper = new BlueToothPermissionRequestHelper(mRequest);
                    helper.requestBluetooth((ResultCallback) message.obj);
                }
            }
            return;
        }
        if (msgId == MessageIds.MSG_PRINTER_RUN_CALLBACK) {
            if (message.obj instanceof ActionCallback) {
                ActionCallback callback = (ActionCallback) message.obj;
                callback.execute();
            }
            return;
        }
    }

    @Override
    public void onNotification(int msgId, Message message) {

    }


}
