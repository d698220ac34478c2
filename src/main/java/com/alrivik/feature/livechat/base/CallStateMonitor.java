/*
 * Reports incoming-call ringing and the return to idle to a CallStateCallback, using
 * TelephonyCallback on API 31 and later and PhoneStateListener before that. register removes any
 * earlier listener before installing a new one, and unregister removes whichever one is installed.
 * Each listener remembers the last state and ignores repeats. Off-hook is recorded as the last
 * state but not reported.
 */
package com.alrivik.feature.livechat.base;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class CallStateMonitor {
    private final Context context;
    private ModernCallStateListener telephonyCallback; // API 31+
    private LegacyPhoneStateListener phoneStateListener; // API <31

    public CallStateMonitor(@NonNull Context context) {
        this.context = context;
    }

    /**
     * A second register replaces the first callback because unregister runs first. Any exception
     * from the telephony service, for example one raised when the app lacks call-state permission,
     * is logged and not rethrown.
     */
    public void register(@NonNull CallStateCallback listener) {
        try {
            unregister(); // 防止重复注册
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (Build.VERSION.SDK_INT >= 31) {
                    telephonyCallback = new ModernCallStateListener(listener);
                    // Call-state events are delivered on the main thread through the context's
                    // main executor.
                    tm.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback);
                } else {
                    phoneStateListener = new LegacyPhoneStateListener(listener);
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        } catch (Exception e) {
            Log.e("TelephonyCallState", "registerPhoneStateReceiver", e);
        }
    }

    public void unregister() {
        // Nothing to remove when neither listener is installed.
        if (telephonyCallback == null && phoneStateListener == null) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (Build.VERSION.SDK_INT >= 31 && telephonyCallback != null) {
                    tm.unregisterTelephonyCallback(telephonyCallback);
                    telephonyCallback = null;
                } else if (phoneStateListener != null) {
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    phoneStateListener = null;
                }
            }
        } catch (Exception e) {
            Log.e("TelephonyCallState", "unregisterPhoneStateReceiver", e);
        }
    }

    // Android 12+ 新API
    @RequiresApi(api = 31)
    private static class ModernCallStateListener extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {
        private final CallStateCallback listener;
        /**
         * Starts at 0, the value of CALL_STATE_IDLE, so an initial idle report counts as a repeat.
         * onIdle fires only after another state: ringing, off-hook, idle yields onRinging and then
         * onIdle.
         */
        private int lastState;

        public ModernCallStateListener(@NonNull CallStateCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onCallStateChanged(int state) {
            if (lastState == state) return;
            lastState = state;

            if (state == TelephonyManager.CALL_STATE_RINGING) {
                listener.onRinging();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                listener.onIdle();
            }
        }
    }

    // Android 12-以下旧API
    private static class LegacyPhoneStateListener extends PhoneStateListener {
        private final CallStateCallback listener;
        /**
         * Same repeat filter and starting value as the API 31 listener.
         */
        private int lastState;

        public LegacyPhoneStateListener(@NonNull CallStateCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            if (lastState == state) return;
            lastState = state;

            if (state == TelephonyManager.CALL_STATE_RINGING) {
                listener.onRinging();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                listener.onIdle();
            }
        }
    }

    public interface CallStateCallback {
        void onRinging();
        void onIdle();
    }
}
