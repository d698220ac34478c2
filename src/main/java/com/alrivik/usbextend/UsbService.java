package com.alrivik.usbextend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.text.TextUtils;

public class UsbService {

    /**
     * Dispatches USB broadcasts by action string; the device extra is read under the key "device".
     */
    private class UsbReceiver extends BroadcastReceiver {
        UsbReceiver(ReceiverConstructorMarker marker) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice usbDevice;
            String action = intent.getAction();
            UsbLogger.log("usb_extend broadcast receive action: " + intent.getAction());
            // TextUtils.equals treats two nulls as equal, so this branch runs only for an intent
            // with no action.
            if (TextUtils.equals(action, null)) {
                synchronized (this) {
                    usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false)) {
                        throw null;
                    }
                }
            } else if (TextUtils.equals(action, "android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                UsbDevice usbDevice2 = (UsbDevice) intent.getParcelableExtra("device");
                // Camera-like check runs first, so a device matching both rules takes the digital
                // path.
                if (isDigitalDevice(UsbService.this, usbDevice2)) {
                    if (usbDevice2 != null) {
                        throw null;
                    }
                } else if (isStorageDevice(UsbService.this, usbDevice2)) {
                    if (usbDevice2 != null) {
                        throw null;
                    }
                }
            } else if (TextUtils.equals(action, "android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                UsbDevice usbDevice3 = (UsbDevice) intent.getParcelableExtra("device");
            }
        }
    }

    /**
     * Creates a receiver but keeps no reference to it and registers nothing here.
     */
    UsbService(ServiceConstructorMarker marker) {
        new UsbReceiver(null);
    }

    // A still-image interface with subclass 1 marks a camera-like device
    static boolean isDigitalDevice(UsbService usbService, UsbDevice device) {
        boolean found = false;
        try {
            int interfaceCount = device.getInterfaceCount();
            for (int i = 0; i < interfaceCount; i++) {
                UsbInterface usbInterface = device.getInterface(i);
                // Matches class 6 with subclass 1; the first matching interface ends the scan.
                if (usbInterface.getInterfaceClass() == Usb.Class.USB_CLASS_STILL_IMAGE.VALUE && usbInterface.getInterfaceSubclass() == Usb.SubClass.USB_INTERFACE_SUBCLASS_BOOT.VALUE) {
                    UsbLogger.log("isDigitalDevice: true");
                    return true;
                }
            }
            return found;
        } catch (Exception e) {
            UsbLogger.log("isDigitalDevice:" + e.getLocalizedMessage());
            return false;
        }
    }

    // A mass-storage interface with subclass 6 marks a storage device
    static boolean isStorageDevice(UsbService usbService, UsbDevice device) {
        boolean found = false;
        try {
            int interfaceCount = device.getInterfaceCount();
            for (int i = 0; i < interfaceCount; i++) {
                UsbInterface usbInterface = device.getInterface(i);
                // Matches class 8 with subclass 6; the first matching interface ends the scan.
                if (usbInterface.getInterfaceClass() == Usb.Class.USB_CLASS_MASS_STORAGE.VALUE && usbInterface.getInterfaceSubclass() == Usb.SubClass.USB_INTERFACE_SUBCLASS_IMAGE.VALUE) {
                    UsbLogger.log("isStorageDevice: true");
                    return true;
                }
            }
            return found;
        } catch (Exception e) {
            UsbLogger.log("isStorageDevice:" + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Lazy holder idiom: the instance is built on first call, with class initialisation
     * guaranteeing a single instance across threads.
     */
    public static UsbService getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Always null; callers must handle a missing provider.
     */
    public ThumbnailProvider getThumbnailProvider() {
        return null;
    }

    private static class InstanceHolder {
        private static final UsbService instance = new UsbService(null);

        static UsbService getInstance() {
            return instance;
        }
    }
}
