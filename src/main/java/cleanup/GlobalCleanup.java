package cleanup;


import clipboard.ClipboardMonitor;
import widget.HostActivityHolder;

/**
 * Process-wide clean-up when the main activity is destroyed: drops the held host activity and detaches the
 * clipboard monitor, so nothing keeps the finished activity alive.
 */
public final class GlobalCleanup {
    private GlobalCleanup() {
    }

    public static void onActivityDestroy() {
        HostActivityHolder.setActivity(null);
        ClipboardMonitor.getInstance().detach();
    }
}
