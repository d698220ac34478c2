/*
 * Answers a Flutter method-channel result from BiometricPrompt callbacks. A success replies true.
 * An error shows a matching toast and replies false, unless a pardon flag turns a user cancel or
 * missing hardware into true. Both outcomes report a stat. Plain failed attempts only report a
 * stat and leave the result open.
 */
package app.flutter.bridge;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import cms.PelreTo;
import com.alrivik.feature.deeplink.handler.AuthErrorPardonHandler;
import com.alrivik.feature.saveform.SaveFormConstants.AuthenticationErrorType;
import com.alrivik.ui.toast.ToastManager;

import io.flutter.plugin.common.MethodChannel;

import org.jetbrains.annotations.NotNull;

import app.prefs2.PrefsUtil;

class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

    /**
     * The single channel reply target; each path that ends the prompt must answer it exactly once.
     */
    final MethodChannel.Result result;

    /**
     * Only the result is stored; the handler argument is not kept.
     */
    BiometricAuthCallback(UserCenterMethodHandler userCenterMethodHandler, MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onAuthenticationError(int errorCode, @NonNull @NotNull CharSequence charSequence) {
        // Set when a branch has already replied true, so the fallback false reply below is skipped
        // and the result is answered only once.
        boolean answered = false;
        // A remote switch, default true. When it is off, no toast is shown and every error is
        // answered with false.
        if (PelreTo.getBoolean("cms_authentication_error_handle_enable", true)) {
            if (AuthenticationErrorType.ERROR_HW_UNAVAILABLE.getCode() == errorCode) {
                ToastManager.getInstance().showToast(AuthenticationErrorType.ERROR_HW_UNAVAILABLE.getDesc(), 0);
            } else if (AuthenticationErrorType.ERROR_CANCELED.getCode() == errorCode) {
                ToastManager.getInstance().showToast(AuthenticationErrorType.ERROR_CANCELED.getDesc(), 0);
            } else if (AuthenticationErrorType.ERROR_LOCKOUT.getCode() == errorCode) {
                ToastManager.getInstance().showToast(AuthenticationErrorType.ERROR_LOCKOUT.getDesc(), 0);
            } else if (AuthenticationErrorType.ERROR_UNABLE_TO_PROCESS.getCode() == errorCode) {
                ToastManager.getInstance().showToast(AuthenticationErrorType.ERROR_UNABLE_TO_PROCESS.getDesc(), 0);
            } else if (AuthenticationErrorType.ERROR_USER_CANCELED.getCode() == errorCode) {
                // If either the stored preference flag or the process-wide pardon flag is set, a
                // user cancel counts as success and no toast appears.
                if (PrefsUtil.getBoolean("6972A2F4D71D0F8B", false) || AuthErrorPardonHandler.curProcessPardon) {
                    //不提示错误
                    result.success(true);
                    answered = true;
                } else {
                    ToastManager.getInstance().showToast(AuthenticationErrorType.ERROR_USER_CANCELED.getDesc(), 0);
                }
            } else if (AuthenticationErrorType.ERROR_HW_NOT_PRESENT.getCode() == errorCode) {
                // Same pardon rule as the user-cancel branch, applied to devices without biometric
                // hardware.
                if (PrefsUtil.getBoolean("6972A2F4D71D0F8B", false) || AuthErrorPardonHandler.curProcessPardon) {
                    //不提示错误
                    result.success(true);
                    answered = true;
                } else {
                    ToastManager.getInstance().showToast(AuthenticationErrorType.ERROR_HW_NOT_PRESENT.getDesc(), 0);
                }
            }
        }
        if (!answered) {
            result.success(false);
        }
        // Every error is reported as a failed auth, tagged with the message text followed directly
        // by the code; for example, "Canceled" with code 5 gives "Canceled5".
        AuthStatReporter.reportAuthResult(false, charSequence + "" + errorCode);
    }

    @Override
    public void onAuthenticationFailed() {
        // A single unrecognised attempt does not end the prompt, so the result is left for a later
        // success or error callback.
        AuthStatReporter.reportAuthResult(false, "failed");
    }

    @Override
    public void onAuthenticationSucceeded(@NonNull @NotNull BiometricPrompt.AuthenticationResult authResult) {
        result.success(true);
        AuthStatReporter.reportAuthResult(true, "success");
    }
}
