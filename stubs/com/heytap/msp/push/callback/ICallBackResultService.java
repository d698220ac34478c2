// Stand-in for a vendor's push SDK (OPPO/Heytap, not served by any registry).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId, String packageName, String miniPackageName);

    void onUnRegister(int code, String packageName, String miniProgramPkg);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String message);

    void onError(int code, String message, String packageName, String miniProgramPkg);
}
