// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): its log settings, under the shrinker's
// name the code calls. n chooses where runtime logs go, o installs the host's logger.
package com.taobao.mrt.utils;

import com.taobao.mrt.service.LogService$LogReceiver;

public class a_2 {
    private static volatile LogService$LogReceiver receiver = LogService$LogReceiver.None;
    private static volatile e_2 logger;

    public static void n(LogService$LogReceiver logReceiver) {
        receiver = logReceiver == null ? LogService$LogReceiver.None : logReceiver;
    }

    public static void o(e_2 hostLogger) {
        logger = hostLogger;
    }
}
