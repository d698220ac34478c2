/*
 * Sends a host-defined event through the SDK's event helper after merging UCLinkMonitor's package
 * info into the caller's map.
 */
package com.uc.channelsdk.activation.export;

import android.text.TextUtils;

import com.uc.channelsdk.activation.business.ActivationContextManager;

import java.util.HashMap;

public class CustomMonitor {

    public static void uploadEvent(String event, HashMap<String, String> dataMap) {

        // A null map or an empty event name drops the event silently.
        if (dataMap == null) {
            return;
        }

        if (TextUtils.isEmpty(event)) {
            return;
        }

        HashMap<String, String> packageInfo = UCLinkMonitor.getInstance().getPackageInfo();
        if (packageInfo != null) {
            // Mutates the caller's map, and package keys overwrite any caller keys of the same
            // name.
            dataMap.putAll(packageInfo);
        }

        ActivationContextManager.getEventHelper().onEvent(event, dataMap);
    }

}
