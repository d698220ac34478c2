package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alrivik.services.permission.PermissionCallback;

import appenv.AppEnvironment;

/**
 * Callback for the phone state permission request. Like RecordAudioPermissionCallback, the work runs
 * on cancel: listening for call state starts as in requestPhoneStatePermission's granted branch.
 */
class PhoneStatePermissionCallback implements PermissionCallback {
    PhoneStatePermissionCallback() {
    }

    @Override
    public void onResult(String[] permissions) {
    }

    @Override
    public void onCancel() {
        TelephonyManager telephonyManager = (TelephonyManager) AppEnvironment.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new AsrRecordDevSettings.PhoneCallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }
}
