// Stand-in for the maker's user-plan SDK (not taken from any registry): its switches, read from the remote config
// (namespace "upp"); as long as no config arrives, plans are on and taken from the server rather than the remote config.
package com.taobao.android.upp;

import com.taobao.orange.OrangeConfig;

public class UppSwitch {
    public static final String NAMESPACE = "upp";

    public static boolean isEnabled() {
        return "true".equals(OrangeConfig.getInstance().getConfig(NAMESPACE, "enable", "true"));
    }

    public static boolean isOrangeEnabled() {
        return "true".equals(OrangeConfig.getInstance().getConfig(NAMESPACE, "orangePlanEnable", "false"));
    }
}
