/*
 * Schedules Honor push registration. It proceeds only in the main process and only when
 * Build.BRAND equals "honor", ignoring case. In that case it adds a notification-click listener
 * and posts HonorRegister$1 to the main looper with a 5-second delay. Otherwise it logs and
 * returns, and it catches and logs any Throwable rather than rethrowing it.
 */
package com.uc.honorpush.accs;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.taobao.agoo.ICallback;
import com.uc.pushbase.ShellLog;

import push.honor.NotifyClickListener;

public class HonorRegister {
    /**
     * Public static flag; register sets it back to false at the start of every call.
     */
    public static boolean registering = false;

    public static void register(final Application application, final ICallback callback) {
        try {
            // Reset before the process and brand checks, so even a call that returns early leaves
            // it false.
            registering = false;
            // 只在主进程注册
            if (!UtilityImpl.isMainProcess(application)) {
                ShellLog.logInfo("HonorRegister", "register not in main process, return");
                return;
            }
            if (Build.BRAND.equalsIgnoreCase("honor")) {
                BaseNotifyClickActivity.addNotifyListener(new NotifyClickListener());
                // 延迟5s进行服务注册
                new Handler(Looper.getMainLooper()).postDelayed(new HonorRegister$1(application, callback), 5000L);
            } else {
                ShellLog.logInfo("HonorRegister", "register checkDevice false");
            }
        } catch (Throwable e) {
            ShellLog.logError("HonorRegister", "register", e);
        }
    }

}
