package com.uc.channelsdk.base.business;

import android.content.Context;

import com.uc.channelsdk.base.util.SPrefHelper;

/**
 * Keeps the local info the server hands back (its fingerprint) in the SDK's shared preferences, so
 * the next request can send it again.
 */
public class LocalInfoManager {

    private static final String KEY_FINGER_PRINT = "local_info_fp";

    public void store(ProtocolField.LocalInfo localInfo) {
        Context context = BaseContextManager.getInstance().getAndroidContext();
        if (localInfo == null || context == null) {
            return;
        }
        SPrefHelper.getInstance(context).putString(KEY_FINGER_PRINT, localInfo.fingerPrint);
    }

    /** The stored local info, or null when none was stored. */
    public ProtocolField.LocalInfo retrieve() {
        Context context = BaseContextManager.getInstance().getAndroidContext();
        if (context == null) {
            return null;
        }
        String fingerPrint = SPrefHelper.getInstance(context).getString(KEY_FINGER_PRINT, null);
        if (fingerPrint == null) {
            return null;
        }
        ProtocolField.LocalInfo localInfo = new ProtocolField.LocalInfo();
        localInfo.fingerPrint = fingerPrint;
        return localInfo;
    }
}
