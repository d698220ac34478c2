package com.uc.asm.bcmod;

import app.context2.ActivityTracker;

import cms.PelreTo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class java_net_NetworkInterface {

    public static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        // After five seconds in the background, and with the switch at its default of 1, an empty
        // enumeration is returned so no real IP address is read.
        if (ActivityTracker.getInstance().isInBackground(5000L)
                && PelreTo.getInt("disable_background_get_ip", 1) == 1) {
            // 在后台五秒后，直接返回空，避免获取真实 ip 地址
            return Collections.enumeration(Collections.emptyList());
        }
        return NetworkInterface.getNetworkInterfaces();
    }

}
