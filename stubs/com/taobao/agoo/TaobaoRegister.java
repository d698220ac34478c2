// Stand-in for the maker's push SDK (not taken from any registry): a plain stand-in. No push server is reached:
// registration and binding report failure "no push service"; the message service name is kept.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    private static final String NO_SERVICE = "-1";
    private static final String NO_SERVICE_MSG = "no push service";
    private static volatile String agooMsgReceiveService;

    public static void setAgooMsgReceiveService(String className) {
        agooMsgReceiveService = className;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
                                IRegister callback) {
        if (callback != null) {
            callback.onFailure(NO_SERVICE, NO_SERVICE_MSG);
        }
    }

    public static void bindAgoo(Context context, ICallback callback) {
        if (callback != null) {
            callback.onFailure(NO_SERVICE, NO_SERVICE_MSG);
        }
    }

    public static void unbindAgoo(Context context, ICallback callback) {
        if (callback != null) {
            callback.onFailure(NO_SERVICE, NO_SERVICE_MSG);
        }
    }

    /** Reports a click on a push message; there is no server to report to. */
    public static void clickMessage(Context context, String messageId, String extData) {
    }
}
