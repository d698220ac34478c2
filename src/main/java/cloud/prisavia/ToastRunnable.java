package cloud.prisavia;

import com.alrivik.ui.toast.ToastManager;

/**
 * Shows the given text as a short toast when run; posted to the UI thread by the cast handler.
 */
public final class ToastRunnable implements Runnable {
    private final String text;

    public ToastRunnable(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        ToastManager.getInstance().showToast(text, 0);
    }
}
