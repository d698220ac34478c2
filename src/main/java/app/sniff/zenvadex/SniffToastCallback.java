package app.sniff.zenvadex;

import com.alrivik.feature.clouddrive.sniffer.SnifferStatReporter;
import com.alrivik.ui.toast.ToastCallbackHelper;
import com.alrivik.ui.toast.ToastLifeCycleCallback;

import app.prefs2.PrefsUtil;

/**
 * Lifecycle callback for one ZenvaDexToast; it reads the owner's listener, click flag and source
 * URL through package-level static accessors.
 */
class SniffToastCallback implements ToastLifeCycleCallback {

    private final ZenvaDexToast owner;

    SniffToastCallback(ZenvaDexToast owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // A dismissal without a click counts as acceptance: the plugin flag is set, so
        // shouldShowZenvaDexToast returns false afterwards.
        if (!ZenvaDexToast.isClicked(owner)) {
            if (ZenvaDexToast.getListener(owner) != null) {
                ZenvaDexToast.getListener(owner).onDismissed();
            }
            PrefsUtil.putBoolean("sp_sniff_plugin_enabled", true);
            SnifferStatReporter.reportSaveFileOpenSuccess(ZenvaDexToast.getSourceUrl(owner));
        }
    }

    @Override
    public void onDismissAfter() {
        // Rebinds this callback after dismissal through ToastCallbackHelper.
        ToastCallbackHelper.bindLifeCycleCallback(this);
    }

    @Override
    public void onShow() {
        if (ZenvaDexToast.getListener(owner) != null) {
            ZenvaDexToast.getListener(owner).onShown();
        }
        SnifferStatReporter.reportOpenSaveFileLoadingDisplay(ZenvaDexToast.getSourceUrl(owner));
    }
}
