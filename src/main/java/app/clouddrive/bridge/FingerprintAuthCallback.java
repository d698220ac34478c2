package app.clouddrive.bridge;

import android.hardware.fingerprint.FingerprintManager;

import com.alrivik.ui.toast.ToastManager;

import io.flutter.plugin.common.MethodChannel;

/**
 * Android 6-8 旧版指纹验证（FingerprintManager）回调。
 *
 * <p><b>onAuthenticationError()</b>：验证出错。
 *   流程：errorCode == 5（取消） → 不显示 Toast；
 *   其他错误码 → ToastManager 显示错误信息。
 *
 * <p><b>onAuthenticationFailed()</b>：指纹未通过（可重试）。
 *   流程：Toast 提示 "验证失败"。
 * </p>
 */
class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    final MethodChannel.Result result;

    FingerprintAuthCallback(BiometricsPlugin plugin, MethodChannel.Result result) {
        this.result = result;
    }

    /**
     * A failure does not complete the Dart result; an error replies false and success replies true.
     */
    @Override
    public void onAuthenticationError(int i, CharSequence charSequence) {
        super.onAuthenticationError(i, charSequence);
        result.success(Boolean.FALSE);
        // Code 5 is FingerprintManager's canceled error and is skipped silently, without a toast.
        if (i == 5) {
            return;
        }
        ToastManager.getInstance().showToast(charSequence.toString(), 0);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        // Each failed attempt shows a toast while the sensor keeps listening for retries.
        ToastManager.getInstance().showToast("验证失败", 0);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
        super.onAuthenticationSucceeded(authenticationResult);
        ToastManager.getInstance().showToast("验证成功", 0);
        result.success(Boolean.TRUE);
    }
}
