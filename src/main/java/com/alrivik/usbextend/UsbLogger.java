package com.alrivik.usbextend;

import com.uc.sdk.ulog.ULog;

public class UsbLogger {
    /**
     * All module logs go out at info level under the tag "UsbLog".
     */
    public static void log(String str) {
        ULog.i("UsbLog", str);
    }
}
