/*
 * Runnable that, when run, shows one toast with a fixed string resource through the shared
 * ToastManager instance.
 */
package app.asset.similar;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class OrganizeToastTask implements Runnable {

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(
            ResourceUtil.getString(R.string.SKOrganizeAssetsPresenter_b69a8d0c), 0
        );
    }
}
