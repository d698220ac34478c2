package com.uc.asm.bcmod;

public class com_alipay_mobile_common_transport_utils_NetworkUtils {
    /**
     * Always false, whatever the network state.
     */
    public static boolean isVpnUsed() {
        return false;
    }
}
