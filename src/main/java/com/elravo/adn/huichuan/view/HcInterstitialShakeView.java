/*
 * Shake detection for interstitial ads, built on the native shake view: it turns off the angle
 * check and requires the acceleration check. Each shake sample goes through handleShake, which
 * works only while isShakeActive holds. isShakeActive also accepts a rotation-move config when
 * ordinary shake is disabled. shakeBusy drops samples that arrive while one is being evaluated,
 * and checkSpeedAndTrigger clears it again when the speed falls short.
 */
package com.elravo.adn.huichuan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.splash.constant.SplashConstant.ShakeType;

public class HcInterstitialShakeView extends HcNativeShakeView {
    private static final String TAG = "HcInterstitialShakeView";
    private Context mContext;
    public HcInterstitialShakeView(@NonNull Context context) {
        super(context);
    }

    public HcInterstitialShakeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HcInterstitialShakeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * False when no config is set, so a missing config never counts as rotation-move.
     */
    private boolean isRotationMoveShake() {
        return null != config && (config.shakeType == ShakeType.SHAKE_ROTATION_MOVE);
    }

    @Override
    protected void onShakeStarted() {
        // 插屏不需要处理
    }

    @Override
    protected boolean needsAngleCheck() {
        // 插屏不需要角度验证
        return false;
    }

    @Override
    protected boolean needsSpeedCheck() {
        // 插屏需要加速度验证
        return true;
    }

    @Override
    protected void checkSpeedAndTrigger() {
        // 插屏需要验证加速度
        if (config != null && currentSpeed >= config.speed) {
            triggerShakeEvent();
        } else {
            shakeBusy = false;
        }
    }

    @Override
    protected void handleShake() {
        if (isShakeActive()) {
            // Is something running?
            if (shakeBusy) return;
            if (config == null) {
                return;
            }
            // The flag is set before dispatch so that samples arriving during the checks below are
            // rejected above.
            shakeBusy = true;
            //当前如果是旋转滑动摇一摇，直接启动旋转滑动摇一摇
            if (isRotationMoveShake()) {
                startRotationMove();
            } else if (config.angle == 0 && config.time == 0) {
                logDebug("\u901a\u8fc7\u5224\u65ad[\u52a0\u901f\u5ea6]\u89e6\u53d1\u6447\u4e00\u6447,\u4e0d\u9700\u8981\u5224\u65ad\u89d2\u5ea6\u548c\u65f6\u95f4\uff0c\u53ea\u5224\u65ad\u52a0\u901f\u5ea6,\u5f53\u524d\u52a0\u901f\u5ea6:" + currentSpeed);
                checkSpeedAndTrigger();
            } else {
                // A nonzero time selects the combined angle-and-time check, and zero time selects
                // the angle check alone.
                if (config.time == 0) {
                    checkAngle();
                } else {
                    checkAngleAndTime();
                }
            }
        } else {
            // When shake is no longer active, detection is stopped.
            stopShake();
        }
    }

    @Override
    protected boolean isShakeActive() {
        return isShakeEnabled() || isRotationMoveShake();
    }
}
