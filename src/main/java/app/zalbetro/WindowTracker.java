/*
 * Remembers one web window as an int key and tells whether a given window is that one. markWindow
 * stores the key from computeWindowKey, isCurrentWindow compares a window's key with it, and reset
 * sets it back to 0. A single instance is created lazily through a holder class.
 */
package app.zalbetro;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class WindowTracker {
    private int windowKey = 0;

    WindowTracker(PrivateToken token) {
    }

    private static class InstanceHolder {
        static WindowTracker INSTANCE = new WindowTracker(null);
    }

    public static WindowTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the toolbox button's horizontal centre minus 6 dp, or 0 when the toolbar or its
     * button is missing. For example, left 100 px and width 40 px, with 6 dp at 18 px, gives 102.
     */
    public static int getToolboxOffset(SmartToolboxToolbar toolboxToolbar) {
        if (toolboxToolbar == null || toolboxToolbar.getToolboxBtn() == null) return 0;
        int center = toolboxToolbar.getToolboxBtn().getLeft() + (toolboxToolbar.getToolboxBtn().getWidth() / 2);
        int densityDpi = ResourceUtil.sDensityDpi;
        return center - DimenUtil.dpToPx(6.0F);
    }

    /**
     * The key is the window's hash code plus its URL's hash code, so the same window with a new
     * URL gets a new key. A null window gives 0, the same value reset stores.
     */
    public int computeWindowKey(WebWindow window) {
        if (window == null) return 0;
        if (window.getUrl() == null) {
            return window.hashCode();
        }
        return window.hashCode() + window.getUrl().hashCode();
    }

    public boolean isCurrentWindow(WebWindow window) {
        return windowKey == computeWindowKey(window);
    }

    public void reset() {
        windowKey = 0;
    }

    public void markWindow(WebWindow window) {
        this.windowKey = computeWindowKey(window);
    }
}
