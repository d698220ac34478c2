/*
 * Same as AltStatusBarOffset: offset becomes totalHeight minus the status bar height from
 * StatusBarManager.
 */
package app.layout.offset;

import com.alrivik.feature.statusbar.StatusBarManager;

public class DefaultStatusBarOffset extends StatusBarOffset{
    public DefaultStatusBarOffset(int totalHeight) {
        super(totalHeight);
        int offset = StatusBarManager.getInstance().getStatusBarHeight();
        this.offset = totalHeight - offset;
    }
}
