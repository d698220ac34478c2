package app.aitool

import android.content.Context
import app.contextmenu.ContextMenuListener
import app.contextmenu.ContextMenuManager
import app.history2.HistoryStats
import com.bririlin.browser.R
import com.alrivik.feature.bookmarkhis.history.aitool.AiHistoryViewData
import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView
import com.alrivik.ui.prodialog.DialogClickListener
import com.alrivik.ui.prodialog.ProDialog3
import com.alrivik.ui.prodialog.ProDialog4
import com.alrivik.ui.resource.ResourceUtil
import com.ui.edittext.ContextMenuItem
import message.EventDispatcher
import message.MessageIds

/**
 * The AI-tool history tab's dialogs: the long-press menu of a record, the delete confirmation and
 * the login prompt for a logged-out user. The work itself (server deletes, reloads) stays in
 * AiToolView; this mirrors what HistoryItemActionHandler does for the web history tab.
 */
class AiToolHistoryPresenter(private val context: Context, private val view: AiToolView) : ContextMenuListener {

    /** Long press on a record: a one-item menu that deletes it. */
    fun showItemContextMenu(item: AiHistoryViewData?) {
        if (item?.data == null) return
        val adapter = ContextMenuManager.getInstance().getOrCreateAdapter(context)
        adapter.clearItems()
        adapter.addTextItem(ResourceUtil.getString(R.string.delete_history_item), MENU_ID_DELETE)
        // The record comes back as the menu's extra when the item is clicked.
        adapter.setTag(item)
        ContextMenuManager.getInstance().show(context, this)
    }

    /**
     * Confirms deleting the checked records (all loaded ones when deleteAll). The second button
     * deletes; outside search the selection is cleared when the dialog closes.
     */
    fun showDeleteDialog(deleteAll: Boolean, isFromSearch: Boolean, selectCount: Int) {
        val dialog = ProDialog3(context, false, false)
        dialog.setTitleText(
            if (deleteAll) ResourceUtil.getString(R.string.delete_history_dialog_title)
            else String.format(ResourceUtil.getString(R.string.text_history_delete_text), selectCount)
        )
        dialog.setDialogType(1)
        dialog.showTips(ResourceUtil.getString(R.string.delete_history_dialog_tip))
        dialog.setOnClickListener(DialogClickListener { _: ProDialog4?, buttonId: Int, _: Any? ->
            if (buttonId == ProDialog4.secondSlotId) {
                view.deleteCheckedItem()
                HistoryStats.reportDeleteItem("ai", isFromSearch)
            }
            false
        })
        dialog.setOnDismissListener {
            if (!isFromSearch) {
                view.unSelectAll()
            }
        }
        dialog.show()
    }

    /** Asks the app to open the login page (the tab shows nothing for a logged-out user). */
    fun sendAccountMessage() {
        EventDispatcher.getInstance().dispatchSync(MessageIds.OPEN_LOGIN, 0, 0, null)
    }

    override fun onContextMenuShow() {
    }

    override fun onContextMenuHide() {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem, extra: Any?) {
        if (item.id == MENU_ID_DELETE && extra is AiHistoryViewData) {
            view.deleteItem(extra)
        }
    }

    private companion object {
        /** Same id the other history tabs use for their delete menu item. */
        const val MENU_ID_DELETE = 30018
    }
}
