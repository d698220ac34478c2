// Stand-in for a vendor's push SDK (OPPO/Heytap, not served by any registry).
package com.heytap.msp.push.callback;

public interface INotificationPermissionCallback {
    void onSuccess();

    void onFail(int code, String message);
}
