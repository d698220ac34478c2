/*
 * When run, shows one fixed string resource as a toast, passing 0 as ToastManager's second
 * argument.
 */
package app.study.ocreditor;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ToastRunnable implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultActionHandler_75dadc17), 0);
    }
}
