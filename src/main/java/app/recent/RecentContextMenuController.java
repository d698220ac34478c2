/*
 * Drives the long-press menu for recent websites and reloads the recent list. showMenu fills the
 * shared context menu with three items (open in a new window, open in privacy mode, delete) and
 * tags the menu with the pressed item. onContextMenuItemClick dispatches on the item id. Delete
 * shows a confirmation dialog whose RecentDeleteDialogListener later triggers RecentRefreshTask,
 * which calls loadRecentList. loadRecentList recomputes the top websites and posts a
 * RecentOpenTask that pushes them into the window.
 */
package app.recent;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;
import incognito.IncognitoHelper;
import message.EventDispatcher;
import message.MessageIds;
import app.recent.model.RecentWebsiteItem;
import app.recent.stats.RecentStats;

import com.bririlin.browser.R;
import com.alrivik.feature.recent.RecentUtils;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.List;

public class RecentContextMenuController implements RecentContextMenuListener, ContextMenuListener {

    /**
     * Must be a RecentWebsiteDetailWindow at run time, because RecentOpenTask casts it before
     * updating the list.
     */
    public RecentWindowCallback window;

    /**
     * Position from the last showMenu call, reused when reporting the chosen action; it stays -1
     * until a menu has been shown.
     */
    private int clickPosition = -1;

    /**
     * Cleared after the first load, so the website count is reported once per controller even
     * though every delete reloads the list.
     */
    private boolean shouldReportShow = true;

    public RecentContextMenuController(RecentWindowCallback recentWindowCallback) {
        this.window = recentWindowCallback;
    }

    public static void loadRecentList(RecentContextMenuController recentContextMenuController) {
        // Scoring and database reads run on the calling thread; only the window update is posted
        // to ThreadManager as a RecentOpenTask.
        List<RecentWebsiteItem> listLoadNativeList = RecentWebsiteLoader.getTopWebsites(50);
        ThreadManager.post(2, new RecentOpenTask(recentContextMenuController, listLoadNativeList));
        if (recentContextMenuController.shouldReportShow) {
            RecentStats.reportRecentWebCount(listLoadNativeList.size());
            recentContextMenuController.shouldReportShow = false;
        }
    }

    /**
     * 显示最近浏览长按菜单
     *
     * @param item     最近访问的站点
     * @param position position
     */
    public void showMenu(RecentWebsiteItem item, int position) {
        if (item == null) {
            return;
        }
        this.clickPosition = position;
        ContextMenuAdapter menu = ContextMenuManager.getInstance().getOrCreateAdapter(AppContextHolder.getContext());
        // The adapter comes from a singleton manager and may still hold items from an earlier
        // menu, so it is cleared before the three items are added.
        menu.clearItems();
        // The ids 140003, 140004 and 140005 given to these items are the cases
        // onContextMenuItemClick switches on.
        menu.addTextItem(ResourceUtil.getString(R.string.recent_open_in_new_window), 140003);
        menu.addTextItem(ResourceUtil.getString(R.string.recent_open_in_privacy_mode), 140004);
        menu.addTextItem(ResourceUtil.getString(R.string.recent_delete), 140005);
        menu.setTag(item);
        ContextMenuManager.getInstance().show(AppContextHolder.getContext(), this);
        RecentStats.reportRecentWebLongpressShow(item, position);
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object tag) {
        switch (item.getItemId()) {
            case 140003:
                if (tag instanceof RecentWebsiteItem) {
                    String url = ((RecentWebsiteItem) tag).getUrl();
                    // Leaves incognito mode before sending MSG_OPEN_WINDOW, with the URL carried
                    // in the params' channel field.
                    IncognitoHelper.getInstance().exitIncognito();
                    WebWindowParams webWindowParams = new WebWindowParams();
                    webWindowParams.channel = url;
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WINDOW, 0, 0, webWindowParams);
                }
                break;
            case 140004:
                if (tag instanceof RecentWebsiteItem) {
                    RecentUtils.openUrlInPrivacyMode(((RecentWebsiteItem) tag).getUrl());
                }
                break;
            case 140005:
                if (tag instanceof RecentWebsiteItem) {
                    RecentWebsiteItem recentWebsiteItem = (RecentWebsiteItem) tag;
                    if (recentWebsiteItem == null) {
                        break;
                    }
                    // Nothing is deleted here; the dialog's listener handles confirm, the
                    // never-add checkbox and cancel.
                    ProDialog2 proDialog2 = new ProDialog2(AppContextHolder.getContext());
                    proDialog2.setTitleText(ResourceUtil.getString(R.string.recent_delete_dialog_title));
                    proDialog2.setCheckBoxText(ResourceUtil.getString(R.string.recent_delete_never_add_to_recent));
                    proDialog2.setDialogType(1);
                    proDialog2.setButtonTexts(ResourceUtil.getString(R.string.recent_delete_dialog_confirm), ResourceUtil.getString(R.string.recent_delete_dialog_cancel));
                    proDialog2.setOnClickListener(new RecentDeleteDialogListener(this, proDialog2, recentWebsiteItem));
                    proDialog2.show();
                    RecentStats.reportDeleteShow(recentWebsiteItem, "web_list");
                }
                break;
            default:
                break;
        }
        // Runs after every case, including unknown ids. The long-press report is sent only when
        // the stats helper maps the item to a non-empty action and the tag is a website item.
        String menuAction = RecentStats.getMenuAction(item);
        if (!TextUtils.isEmpty(menuAction) && (tag instanceof RecentWebsiteItem)) {
            RecentStats.reportRecentWebLongpress((RecentWebsiteItem) tag, menuAction, this.clickPosition);
        }
    }

    @Override
    public void onContextMenuShow() {
    }
}
