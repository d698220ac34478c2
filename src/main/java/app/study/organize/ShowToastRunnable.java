/*
 * Runnable that, when run, looks up a string resource and passes it to the toast manager with a
 * duration argument of 0.
 */
package app.study.organize;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowToastRunnable implements Runnable {
    @Override
    public final void run() {
        String message = ResourceUtil.getString(R.string.SKOrganizePhotoPresenter_599dd22a);
        ToastManager.getInstance().showToast(message, 0);
    }
}
