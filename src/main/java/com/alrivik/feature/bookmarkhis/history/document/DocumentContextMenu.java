/*
 * Handles the two actions a document history row triggers: opening its recorded URL and offering a
 * one-entry delete menu. showDeleteMenu fills the shared context-menu adapter, tags it with the
 * HistoryItem and shows itself as the menu listener. onContextMenuItemClick later gets that tag
 * back and, for the delete entry, passes it to the DocumentView callback and reports a stats
 * event. The window manager from construction is used only for opening URLs.
 */
package com.alrivik.feature.bookmarkhis.history.document;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.Logger2;
import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;
import app.history2.HistoryStats;

import bookmark.BookmarkHistoryHelper;

import com.ui.edittext.ContextMenuItem;

import dochistory.HistoryItem;

public class DocumentContextMenu implements ContextMenuListener
{
    private final Context context;

    private final DocumentCallback callback;

    private final WindowManager2 windowManager;

    public DocumentContextMenu(Context context, WindowManager2 windowManager, DocumentCallback callback)
    {
        Logger2.log(windowManager);
        this.context = context;
        this.callback = callback;
        this.windowManager = windowManager;
    }

    public void openItem(HistoryItem item)
    {
        // An item without a record has no URL, so nothing is opened.
        if (item == null || item.getRecord() == null)
        {
            return;
        }
        String url = item.getRecord().getUrl();
        BookmarkHistoryHelper.openBookmarkUrl(url, WebWindowParams.SOURCE_HISTORY, windowManager, null);
    }

    public boolean showDeleteMenu(HistoryItem item)
    {
        if (item == null || item.getRecord() == null)
        {
            // The request counts as handled even when there is no record and no menu appears.
            return true;
        }
        ContextMenuAdapter adapter = ContextMenuManager.getInstance().getOrCreateAdapter(context);
        // ContextMenuManager hands out one shared adapter, so entries from an earlier menu must be
        // cleared before the single delete entry is added.
        adapter.clearItems();
        int menu_deletehistoryitem = R.string.delete_history_item;
        String title = ResourceUtil.getString(menu_deletehistoryitem);
        // This item id must match the one tested in onContextMenuItemClick, or the delete entry
        // does nothing.
        adapter.addTextItem(title, 30018);
        // The tag is what comes back as the object argument of onContextMenuItemClick.
        adapter.setTag(item);
        ContextMenuManager.getInstance().show(context, this);
        return true;
    }

    public void onContextMenuHide() {
    }

    public void onContextMenuItemClick(ContextMenuItem menuItem, Object object) {
        // Ignores any tag that is not a HistoryItem.
        if (!(object instanceof HistoryItem)) {
            return;
        }
        int id = menuItem.getItemId();
        if (id == 30018) {
            HistoryItem documentItem = (HistoryItem)object;
            // The callback is expected to be the DocumentView that built this menu; any other
            // DocumentCallback fails the cast below.
            DocumentCallback callback = this.callback;
            ((DocumentView) callback).deleteItem(documentItem);
            HistoryStats.reportDeleteItem("docs", false);
        }
    }

    public void onContextMenuShow() {
    }
}
