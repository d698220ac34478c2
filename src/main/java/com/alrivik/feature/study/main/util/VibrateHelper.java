/*
 * Plays one short tick vibration, picking the API by platform level, and ignores any failure.
 */
package com.alrivik.feature.study.main.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.context2.AppContextHolder;

public class VibrateHelper {

    public static void vibrate() {
        // A missing vibrator service or any exception, such as a SecurityException without the
        // vibrate permission, ends silently.
        try {
            Vibrator vibrator = (Vibrator) AppContextHolder.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // API 29 and up use the predefined tick effect, API 26 to 28 a 20 ms one-shot at
                // amplitude 50 of 255, and older versions the deprecated 20 ms call.
                if (Build.VERSION.SDK_INT >= 29) {
                    vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
                } else if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(20, 50));
                } else {
                    vibrator.vibrate(20);
                }
            }
        } catch (Exception ignore) {
            //ignore
        }
    }
}
