package app.clouddrive.bridge;

import android.hardware.biometrics.BiometricPrompt;

import com.alrivik.ui.toast.ToastManager;

import io.flutter.plugin.common.MethodChannel;

/**
 * Android 9+ 生物识别（BiometricPrompt）验证回调。
 *
 * <p><b>onAuthenticationSucceeded()</b>：验证成功后调用 result.success(true) 通知 Dart 层。
 *
 * <p><b>onAuthenticationFailed()</b>：单次验证未通过，不回调 Dart 结果（允许用户重试）。
 *
 * <p><b>onAuthenticationError()</b>：验证出错，Toast 显示错误信息。
 * </p>
 */
class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

    final MethodChannel.Result result;

    BiometricAuthCallback(BiometricsPlugin plugin, MethodChannel.Result result) {
        this.result = result;
    }

    /**
     * The Dart result is completed with false on error, so the caller's future resolves after an
     * error or cancel.
     */
    @Override
    public void onAuthenticationError(int i, CharSequence charSequence) {
        super.onAuthenticationError(i, charSequence);
        ToastManager.getInstance().showToast(charSequence.toString(), 0);
        result.success(Boolean.FALSE);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
        super.onAuthenticationSucceeded(authenticationResult);
        result.success(Boolean.TRUE);
    }
}
