package com.uc.asm.bcmod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Iterator;

public class HookRegisterReceiver {

    private static final String TAG = "HookRegisterReceiver";

    /**
     * 硬性修改广播监听，避免收到其他应用安装/卸载/变更的广播
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public static IntentFilter filterReceiver(IntentFilter intentFilter) {
        try {
            if (intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                Iterator<String> iterator = intentFilter.actionsIterator();
                while (iterator.hasNext()) {
                    String action = iterator.next();
                    if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action) ||
                            Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(action) ||
                            Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
                        // Removal goes through the iterator so the action list is not changed
                        // under the loop.
                        iterator.remove();
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "filterReceiver: ", e);
        }
        return intentFilter;
    }
}
