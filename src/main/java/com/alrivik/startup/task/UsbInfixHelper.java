/*
 * Startup task that checks the static sUsbDeviceOpened flag. When the flag is false, it logs,
 * touches the UsbService singleton and throws IllegalStateException. When it is true, it returns
 * without doing anything.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.usbextend.UsbService;
import com.alrivik.usbextend.UsbLogger;

public class UsbInfixHelper extends StartUpTask {
    /**
     * Static flag read by execute; nothing in this class sets it.
     */
    public static boolean sUsbDeviceOpened;

    public UsbInfixHelper(int priority) {
        super(priority, "UsbInfixHelper");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        if (!sUsbDeviceOpened) {
            UsbLogger.log("UsbInfixHelper call openUsbDevice()");
            UsbService.getInstance();
            throw new IllegalStateException("pls call registerReceiver(Context) first.");
        }
        return null;
    }
}
