/*
 * Gives push-history entries a long-press menu with a single delete action, and opens an entry's
 * URL in a web window. showDeleteMenu fills the shared context-menu adapter, stores the entry as
 * its tag and registers this object as the listener. onContextMenuItemClick then asks for
 * confirmation in a dialog. onDeleteDialogClick removes the entry through the push view when the
 * second dialog slot is chosen.
 */
package com.alrivik.feature.bookmarkhis.history.push;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import com.ui.edittext.ContextMenuItem;

import app.context2.Logger2;
import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;
import app.history2.HistoryStats;
import bookmark.BookmarkHistoryHelper;

import pushhistory.PushHistoryItem;

public class PushHistoryContextMenu implements ContextMenuListener {

    private final WelleVex2CollapseClickListener pushView;
    private final Context context;
    private final WindowManager2 windowManager;

    public PushHistoryContextMenu(Context context, WindowManager2 windowManager, WelleVex2CollapseClickListener pushView) {
        Logger2.requireNonNull(windowManager);
        this.context = context;
        this.pushView = pushView;
        this.windowManager = windowManager;
    }

    public void openHistoryItem(PushHistoryItem item) {
        // Entries without an underlying history record are ignored, because the URL to open comes
        // from that record.
        if (item == null || item.getHistoryItem() == null) {
            return;
        }
        BookmarkHistoryHelper.openBookmarkUrl(item.getHistoryItem().getUrl(), WebWindowParams.SOURCE_HISTORY, windowManager, null);
    }

    public boolean showDeleteMenu(PushHistoryItem item) {
        // Returns true on every path, including this one where no menu is shown.
        if (item == null || item.getHistoryItem() == null) {
            return true;
        }
        ContextMenuAdapter adapter = ContextMenuManager.getInstance().getOrCreateAdapter(context);
        // The adapter comes from a shared manager, so earlier items are cleared before the delete
        // entry is added. The tag set here is what onContextMenuItemClick receives back.
        adapter.clearItems();
        adapter.addTextItem(ResourceUtil.getString(R.string.delete_history_item), 30018);
        adapter.setTag(item);
        ContextMenuManager.getInstance().show(context, this);
        return true;
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object tag) {
        // Acts only when the tag is the push-history item stored by showDeleteMenu and the clicked
        // id matches the delete entry added there.
        if (!(tag instanceof PushHistoryItem)) return;
        if (item.getId() == 30018) {
            PushHistoryItem o = (PushHistoryItem) tag;
            ProDialog3 dialog = new ProDialog3(context, false, false);
            // The title format is given a count of 1 because exactly one entry is being deleted.
            dialog.setTitleText(String.format(ResourceUtil.getString(R.string.text_history_delete_text), 1));
            dialog.setDialogType(1);
            dialog.showTips(ResourceUtil.getString(R.string.delete_history_dialog_tip));
            dialog.setOnClickListener(new ConditionResult(this, o));
            dialog.show();
        }
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    public static boolean onDeleteDialogClick(PushHistoryContextMenu menu, PushHistoryItem item, ProDialog4 dialog, int slot, Object data) {
        // Only the second dialog slot deletes. The cast needs pushView to be a PushView at
        // runtime, and the method returns false on every path.
        if (slot == ProDialog4.SECOND_SLOT_ID) {
            ((PushView) menu.pushView).deleteItem(item);
            HistoryStats.reportDeleteItem("push", false);
        }
        return false;
    }
}
