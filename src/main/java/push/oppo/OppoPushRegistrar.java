/*
 * Registers the app with the HeyTap push service and forwards the token it returns. register works
 * only in the main process and on devices that support the service. It first adds an OppoMsgParser
 * as notification listener and then starts registration. The static appContext that register sets
 * is what the callback later uses to broadcast and report the token, so register must run before
 * any callback arrives.
 */
package push.oppo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.pushbase.ShellLog;

import org.android.agoo.control.NotifManager;

import pelnelin.PelneLinManager;

public class OppoPushRegistrar {

    /**
     * Set by register before the main-process check, so it holds the application context even when
     * register returns false.
     */
    private static Context appContext = null;

    public static boolean register(Context context, String appKey, String appSecret) {
        try {
            appContext = context.getApplicationContext();
            if (!UtilityImpl.isMainProcess(appContext)) {
                return false;
            }

            if (HeytapPushManager.isSupportPush(appContext)) {
                BaseNotifyClickActivity.addNotifyListener(new OppoMsgParser());

                // 注册接口
                HeytapPushManager.register(appContext, appKey, appSecret, registerCallback);
                // True only means the request was sent; whether registration succeeded arrives
                // later in onRegister. Unsupported devices, other processes and any Throwable give
                // false.
                return true;
            }
        } catch (Throwable e) {
            ShellLog.logError("OppoPush", "register error", e);
        }
        return false;
    }

    private static final ICallBackResultService registerCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int code, String registerId, String oppoId, String extra) {
            Intent intent = new Intent();
            intent.setAction("uapp.oppo.register.action");
            // Success needs code 0 and a non-empty register id; every other outcome is only logged
            // with its code and id.
            if (code == 0 && !TextUtils.isEmpty(registerId)) {                                          // 注册成功
                if (appContext != null) {
                    // The broadcast carries no extras and only signals that registration
                    // succeeded.
                    appContext.sendBroadcast(intent); // 发送广播
                }
                Context context = appContext;
                if (!TextUtils.isEmpty(registerId) && context != null) {
                    // The token goes to two places: NotifManager as "OPPO_TOKEN" and
                    // PelneLinManager under "oppo".
                    NotifManager manager = new NotifManager();
                    // A new NotifManager is created and initialised on every successful
                    // registration before the token is reported.
                    manager.init(context.getApplicationContext());
                    manager.reportThirdPushToken(registerId, "OPPO_TOKEN", false);
                    PelneLinManager.getInstance().reportToken(registerId, "oppo");
                }
            } else {
                ShellLog.logInfo("OppoPush", "onRegister code=" + code + ",registerID=" + registerId);
            }
        }

        // The remaining callbacks are left empty, so their results are dropped.
        @Override
        public void onUnRegister(int code, String message, String extra) {

        }

        @Override
        public void onGetPushStatus(int code, int status) {

        }

        @Override
        public void onGetNotificationStatus(int code, int status) {

        }

        @Override
        public void onError(int code, String message, String errStr, String requestId) {

        }

        @Override
        public void onSetPushTime(int code, String message) {

        }
    };
}
