package com.uc.asm.bcmod;

import androidx.annotation.Keep;

import analytics.ipv6.Ipv6Detector;

@Keep
public class com_alibaba_analytics_core_ipv6_TnetIpv6Manager {
    private static final String TAG = "TnetIpv6Manager";

    /**
     * Always false, whatever the detector reports.
     */
    public static boolean isEnable(Ipv6Detector detector) {
        return false;
    }
}
