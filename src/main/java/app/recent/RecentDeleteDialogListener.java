/*
 * Handles the delete confirmation dialog for one recent website. On confirm it blacklists the host
 * if the checkbox is ticked, posts a RecentRefreshTask that deletes the host's records and reloads
 * the list, and reports the choice. On cancel it only reports the choice.
 */
package app.recent;

import app.recent.model.RecentWebsiteItem;
import app.recent.stats.RecentStats;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.thread.ThreadManager;

public final class RecentDeleteDialogListener implements DialogClickListener {
    public final RecentContextMenuController controller;

    public final ProDialog2 dialog;

    public final RecentWebsiteItem item;

    public RecentDeleteDialogListener(RecentContextMenuController recentContextMenuController, ProDialog2 proDialog2, RecentWebsiteItem recentWebsiteItem) {
        this.controller = recentContextMenuController;
        this.dialog = proDialog2;
        this.item = recentWebsiteItem;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int which, Object obj) {
        RecentContextMenuController recentContextMenuController = this.controller;
        int confirmId = ProDialog4.ID_CONFIRM;
        RecentWebsiteItem recentWebsiteItem = this.item;
        if (which == confirmId) {
            boolean checked = this.dialog.isChecked();
            // A blacklisted host is filtered out by RecentWebsiteBlacklist.isBlocked in later
            // loads, so new visits do not bring it back into the list.
            if (checked) {
                RecentWebsiteBlacklist.getInstance().addToBlackList(recentWebsiteItem.getHost());
            }
            ThreadManager.post(0, new RecentRefreshTask(recentContextMenuController, recentWebsiteItem));
            RecentStats.reportDeleteConfirm(recentWebsiteItem, true, checked, "web_list");
        } else if (which == ProDialog4.ID_CANCEL) {
            RecentStats.reportDeleteConfirm(recentWebsiteItem, false, false, "web_list");
        }
        return false;
    }
}
