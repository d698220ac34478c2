package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import logging.Logger;
import com.ralbetor.print.DeliPrinter;
import com.ralbetor.print.inter.IStartScanCallback;
import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

class PrinterScanCallback implements com.ralbetor.print.inter.a_2 {
    PrinterScanCallback(DeliPrintApiHandler deliPrintApiHandler) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void a(@Nullable IStartScanCallback.BluetoothDeviceCompat bluetoothDeviceCompat) {
        if (bluetoothDeviceCompat != null) {
            String name = bluetoothDeviceCompat.a;
            String uuid = bluetoothDeviceCompat.b;
            boolean connected = false;
            if (DeliPrinter.u().x() == DeliPrinter.State.CONNECTED) {
                DeliPrinter.d_2 config = DeliPrinter.u().s();
                if (config != null) {
                    if (TextUtils.equals(config.c(), uuid)) {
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
