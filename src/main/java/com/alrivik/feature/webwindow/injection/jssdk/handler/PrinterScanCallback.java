/*
 * Relays printer scan events to web pages as JS SDK events. Each found device is sent as
 * QKEVT_Print_DiscoverDevice with its name, address, connection flag and model. The end of the
 * scan is sent as QKEVT_Print_FinishDiscoverDevice with null data. The start of the scan is not
 * reported.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import logging.Logger;
import com.ralbetor.print.DeliPrinter;
import com.ralbetor.print.inter.IStartScanCallback;
import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

class PrinterScanCallback implements com.ralbetor.print.inter.ScanListener {
    PrinterScanCallback(DeliPrintApiHandler deliPrintApiHandler) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDeviceFound(@Nullable IStartScanCallback.BluetoothDeviceCompat bluetoothDeviceCompat) {
        if (bluetoothDeviceCompat != null) {
            String name = bluetoothDeviceCompat.name;
            String uuid = bluetoothDeviceCompat.address;
            boolean connected = false;
            // A device counts as connected only when the printer is in the CONNECTED state and its
            // config address equals this device's address. Any other state, a null config or a
            // different address gives "0".
            if (DeliPrinter.getInstance().getStateSafe() == DeliPrinter.State.CONNECTED) {
                DeliPrinter.ConnectConfig config = DeliPrinter.getInstance().getConfig();
                if (config != null) {
                    if (TextUtils.equals(config.getAddress(), uuid)) {
                        connected = true;
                    }
                }
            }
            try {
                JSONObject data = new JSONObject();
                data.put("name", name);
                data.put("uuid", uuid);
                data.put("connect_status", connected ? "1" : "0");
                data.put("printer_model", "dlx1");
                JsSdkManager.getInstance().dispatchEvent("QKEVT_Print_DiscoverDevice", data);
            } catch (Exception e) {
                Logger.logDebug();
            }
        }
    }

    @Override
    public void onFinish() {
        JsSdkManager.getInstance().dispatchEvent("QKEVT_Print_FinishDiscoverDevice", null);
    }
}
