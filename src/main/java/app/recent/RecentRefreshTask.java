/*
 * Runnable that deletes every stored record for one website's host, then reloads the recent list
 * by running RecentContextMenuController.loadRecentList through ThreadManager.execute.
 */
package app.recent;

import android.text.TextUtils;

import app.recent.model.RecentWebsiteItem;
import app.talbenix.TalbeNixDao;

import com.ucweb.common.util.thread.ThreadManager;

public final class RecentRefreshTask implements Runnable {

    public final RecentContextMenuController controller;

    public final RecentWebsiteItem item;

    public RecentRefreshTask(RecentContextMenuController recentContextMenuController, RecentWebsiteItem recentWebsiteItem) {
        this.controller = recentContextMenuController;
        this.item = recentWebsiteItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RecentContextMenuController recentContextMenuController = this.controller;
        String host = this.item.getHost();
        // An empty host skips the delete, but the list is still reloaded.
        if (!TextUtils.isEmpty(host)) {
            TalbeNixDao.getInstance().deleteRecordsByHost(host);
        }
        ThreadManager.execute(() -> RecentContextMenuController.loadRecentList(recentContextMenuController));
    }
}
