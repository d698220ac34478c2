package app.adrequest;

import android.widget.Toast;

import com.alrivik.ui.toast.ToastLottie;
import com.alrivik.ui.toast.ToastManager;

public class ToastHelper {

    public static void showError(String message) {
        ToastManager.getInstance().showLottieToast(ToastLottie.FROWN, message, Toast.LENGTH_SHORT, 400L);
    }

    /**
     * A plain short toast, for tips that are neither a success nor an error.
     */
    public static void show(String message) {
        ToastManager.getInstance().showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(String message) {
        ToastManager.getInstance().showLottieToast(ToastLottie.HAPPY, message, Toast.LENGTH_SHORT, 400L);
    }

}
