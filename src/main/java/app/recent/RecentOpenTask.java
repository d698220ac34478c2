/*
 * Runnable that hands a loaded website list to the controller's window. It casts the window to
 * RecentWebsiteDetailWindow, so any other RecentWindowCallback type throws ClassCastException when
 * the task runs.
 */
package app.recent;

import com.alrivik.feature.recent.website.RecentWebsiteDetailWindow;

import java.util.List;

public final class RecentOpenTask implements Runnable {
    public final RecentContextMenuController controller;

    public final List list;

    public RecentOpenTask(RecentContextMenuController controller, List list) {
        this.controller = controller;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((RecentWebsiteDetailWindow) this.controller.window).updateList(this.list);
    }
}
