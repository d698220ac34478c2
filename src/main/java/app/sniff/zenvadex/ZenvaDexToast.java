/*
 * Shows the plugin loading toast and keeps per-toast state: the listener, the source URL and
 * whether the toast was clicked. showLoadingToast resets that state on each call. The click
 * handler and SniffToastCallback read it, the callback through the package-level static accessors.
 */
package app.sniff.zenvadex;

import cms.CmsUtil;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatReporter;
import com.alrivik.ui.toast.ToastManager;

import app.prefs2.PrefsUtil;

public class ZenvaDexToast {

    private ZenvaDexListener listener;
    private boolean clicked;
    private String sourceUrl;

    public ZenvaDexToast() {
    }

    static ZenvaDexListener getListener(ZenvaDexToast toast) {
        return toast.listener;
    }

    static String getSourceUrl(ZenvaDexToast toast) {
        return toast.sourceUrl;
    }

    static boolean isClicked(ZenvaDexToast toast) {
        return toast.clicked;
    }

    public interface ZenvaDexListener {
        void onShown();

        void onDismissed();

        void onConfirmed();
    }

    /**
     * 合规开关与转存权限开关均开启，且嗅探插件尚未启用时返回 true
     */
    public static boolean shouldShowZenvaDexToast() {
        return CmsUtil.getBoolean("cms_sniff_compliance_switch", false)
                && CmsUtil.getBoolean("cms_request_cloud_save_permission_enable", false)
                && !PrefsUtil.getBoolean("sp_sniff_plugin_enabled", false);
    }

    public void showLoadingToast(String text, String sourceUrl, ZenvaDexListener listener) {
        // Display duration comes from CMS and falls back to 1000.
        int time = CmsUtil.getInt("cms_cloud_save_plugin_show_duration", 1000);
        this.listener = listener;
        // Reset so that a click on an earlier toast does not suppress the dismiss handling of this
        // one.
        clicked = false;
        this.sourceUrl = sourceUrl;
        ToastManager.getInstance().showPluginLoadingToast(text, time, v -> {
            // Set before the listener runs, so a later dismiss sees the click and skips the
            // acceptance path.
            clicked = true;
            // Read at click time, so if showLoadingToast is called again on the same object, the
            // click goes to the newer listener.
            ZenvaDexListener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onConfirmed();
            }
            SnifferStatReporter.reportOpenSaveFileLoadingCancel(this.sourceUrl);
        }, new SniffToastCallback(this));
    }
}
