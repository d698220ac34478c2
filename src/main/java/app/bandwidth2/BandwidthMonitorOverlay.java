/*
 * Shows debug bandwidth panels on top of the app window: one for resource logs and one for
 * downloader task logs, each turned on by its own setting flag. updateMonitors first builds a
 * shared FrameLayout inside the window container, then builds each enabled panel inside it. Each
 * piece is made only while its field is null, so repeated calls never add anything twice. The
 * append methods pass a message to a panel only after updateMonitors has created it, and drop the
 * message otherwise. All callers share the one instance returned by getInstance.
 */
package app.bandwidth2;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.alrivik.feature.bandwidth.monitor.BandwidthMonitorView;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;

import flags.FeatureFlags;

public class BandwidthMonitorOverlay {


    /**
     * Panel for downloader task messages; it stays null until its flag is on and updateMonitors
     * has run with an environment that has a context.
     */
    BandwidthMonitorView downloaderMonitorView;

    BandwidthMonitorView monitorView;

    /**
     * Shared parent of both panels, created by whichever enabled branch runs first; nothing here
     * removes it or the panels, so turning a flag off later leaves them in place.
     */
    FrameLayout container;

    public static BandwidthMonitorOverlay getInstance() {
        return InstanceHolder.getInstance();
    }

    public void updateMonitors(Environment2 environment2) {
        if (SettingFlags.getBoolean("bandwidth_debug_resource_monitor_enable", FeatureFlags.DEFAULT_VALUE)) {
            if (container == null && environment2 != null) {
                // The environment must be a WindowEnvironment, otherwise this cast throws
                // ClassCastException.
                WindowEnvironment windowEnvironment = (WindowEnvironment) environment2;
                if (windowEnvironment.getContext() != null) {
                    container = new FrameLayout(windowEnvironment.getContext());
                    windowEnvironment.getContainer().addView(container);
                }
            }
            if (monitorView == null && environment2 != null) {
                WindowEnvironment windowEnvironment = (WindowEnvironment) environment2;
                if (windowEnvironment.getContext() != null) {
                    monitorView = new BandwidthMonitorView(windowEnvironment.getContext());
                    // Both panels use the same 600 by 300 box at the top right, 50 in from the
                    // right edge, and the resource panel always takes the top slot.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(600, 300);
                    lp.gravity = Gravity.TOP | Gravity.RIGHT;
                    lp.topMargin = 80;
                    lp.rightMargin = 50;
                    container.addView(monitorView, lp);
                }
            }
        }
        if (SettingFlags.getBoolean("bandwidth_debug_downloader_tasks_monitor_enable", FeatureFlags.DEFAULT_VALUE)) {

            if (container == null && environment2 != null) {
                WindowEnvironment windowEnvironment = (WindowEnvironment) environment2;
                if (windowEnvironment.getContext() != null) {
                    container = new FrameLayout(windowEnvironment.getContext());
                    // Only a container made here, when the resource branch has not already made
                    // one, gets the opaque black background.
                    container.setBackgroundColor(0xFF000000);
                    windowEnvironment.getContainer().addView(container);
                }
            }

            if (downloaderMonitorView == null && environment2 != null) {
                WindowEnvironment windowEnvironment = (WindowEnvironment) environment2;
                if (windowEnvironment.getContext() != null) {
                    downloaderMonitorView = new BandwidthMonitorView(windowEnvironment.getContext());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(600, 300);
                    lp.gravity = Gravity.TOP | Gravity.RIGHT;
                    // Stack below the resource panel when it exists: its top margin 80 plus its
                    // height 300 plus a 40 gap gives 420; otherwise take the top slot at 80.
                    if (monitorView != null) {
                        lp.topMargin = 420;
                    } else {
                        lp.topMargin = 80;
                    }

                    lp.rightMargin = 50;
                    container.addView(downloaderMonitorView, lp);
                }
            }
        }
    }

    public void appendDownloaderLog(String message) {
        // Reading the field once into a local keeps the null check and the call on the same
        // reference.
        BandwidthMonitorView view = downloaderMonitorView;
        if (view != null) {
            view.addMessage(message);
        }
    }

    public void appendResourceLog(String message) {
        BandwidthMonitorView view = monitorView;
        if (view != null) {
            view.addMessage(message);
        }
    }

    private static class InstanceHolder {
        private static final BandwidthMonitorOverlay instance = new BandwidthMonitorOverlay();

        static BandwidthMonitorOverlay getInstance() {
            return instance;
        }
    }
}
