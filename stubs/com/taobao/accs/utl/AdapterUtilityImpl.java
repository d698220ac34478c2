// Stand-in for the maker's push channel SDK (not taken from any registry): adapter-side helpers over UtilityImpl.
package com.taobao.accs.utl;

import android.content.Context;

public class AdapterUtilityImpl {
    public static String mAgooAppSecret;

    public static String getDeviceId(Context context) {
        return UtilityImpl.getUtdid("ACCS_SDK", context);
    }

    public static String getProcessName(Context context, int pid) {
        return UtilityImpl.getProcessName(context, pid);
    }

    public static boolean isMainProcess(Context context) {
        return UtilityImpl.isMainProcess(context);
    }
}
