/*
 * When run, shows the text_qk_vf_not_wifi_play string as a toast through the shared ToastManager,
 * passing 1 as the second argument.
 */
package solvirex;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class NotWifiToastTask implements Runnable {
    public NotWifiToastTask() {
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_qk_vf_not_wifi_play), 1);
    }
}
