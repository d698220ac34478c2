/*
 * Push initializer registered under the name "honor". It starts registration through HonorRegister
 * and then keeps the Honor SDK's on/off state in line with the flag stored in PushPrefs.
 * enablePush always writes the requested state to prefs first. If the registration callback has
 * not fired yet, enablePush only sets pendingEnable, and onSuccess later applies the stored value.
 * callbackDone and pendingEnable are shared between the callback's background thread and
 * enablePush callers, and both are guarded by the instance lock. On the first successful
 * registration, when first_init_honor_push is still true, onSuccess applies the stored state even
 * if nothing is pending.
 */
package com.uc.honorpush.shell;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.hihonor.push.sdk.HonorMessaging;
import com.hihonor.push.sdk.tasks.OnCompleteListener;
import com.hihonor.push.sdk.tasks.Task;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.ICallback;
import com.uc.honorpush.accs.HonorRegister;
import com.uc.pushbase.PushInitializer;
import com.uc.pushbase.PushPrefs;
import com.uc.pushbase.ShellLog;

public class HonorPush extends PushInitializer {
    /**
     * Set by either callback; once true, enablePush applies changes immediately instead of
     * deferring them.
     */
    private boolean callbackDone = false;
    /**
     * Set only by enablePush while callbackDone is false, so that onSuccess knows a change is
     * waiting.
     */
    private boolean pendingEnable = false;

    public HonorPush() {
        super("honor");
    }

    @Override
    public void start(final Application app, boolean enable) {
        HonorRegister.register(app, new ICallback() {
            @Override
            public void onSuccess() {
                boolean pending;
                // The flags are read and written under the same lock as in enablePush, so each
                // caller either sees callbackDone and applies the change itself, or sets
                // pendingEnable before this block reads it. Because enablePush writes prefs before
                // it takes the lock, the value read below is always the latest one.
                synchronized (HonorPush.this) {
                    callbackDone = true;
                    pending = pendingEnable;
                }
                boolean firstRun = PushPrefs.getBoolean("first_init_honor_push", true);
                // The flag is cleared right after it is read, so the automatic apply without a
                // pending change happens only on the first successful registration that persists
                // this pref.
                PushPrefs.putBoolean("first_init_honor_push", false);
                // Defaults to true, so on a first run with no earlier enablePush call, turnOnPush
                // is called.
                boolean enablePush = PushPrefs.getBoolean("is_honor_push_enable", true);
                if (pending || firstRun) {
                    setPushEnabled(app, enablePush);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // After a failure, later enablePush calls go straight to setPushEnabled without
                // waiting.
                callbackDone = true;
            }
        });
    }

    @Override
    public void enablePush(Context context, boolean enable) {
        // On other brands or outside the main process the request is dropped and prefs are not
        // written.
        if (!Build.BRAND.equalsIgnoreCase("honor")) return;
        if (!UtilityImpl.isMainProcess(context)) return;
        // 已经设置过了，相同的状态不重复设置了
        boolean enabled = PushPrefs.getBoolean("is_honor_push_enable", true);
        // Example: the stored value is true (or unset) and enable is true, so nothing is written
        // or sent.
        if (enabled == enable) return;

        // Written before the locked check, so a deferred change is still picked up from prefs by
        // onSuccess.
        PushPrefs.putBoolean("is_honor_push_enable", enable);
        synchronized (this) {
            if (!callbackDone) {
                pendingEnable = true;
                return;
            }
        }
        setPushEnabled(context, enable);
    }

    /**
     * Both SDK calls complete asynchronously. A failure is only logged, and the pref written by
     * enablePush is not rolled back.
     */
    private void setPushEnabled(Context context, boolean enable) {
        if (enable) {
            HonorMessaging.getInstance(context)
                    .turnOnPush()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (!task.isSuccessful()) {
                                ShellLog.log("HonorPush", "turnOnPush failed: ret=" + task.getException().getMessage());
                            }
                        }
                    });
        } else {
            HonorMessaging.getInstance(context)
                    .turnOffPush()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (!task.isSuccessful()) {
                                ShellLog.log("HonorPush", "turnOffPush failed: ret=" + task.getException().getMessage());
                            }
                        }
                    });
        }
    }
}
