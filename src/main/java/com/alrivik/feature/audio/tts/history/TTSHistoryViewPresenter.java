/*
 * Handles dialogs, the context menu and item opening for the TTS history view, and reports back
 * through TTSHistoryHistoryContract.IView. showDeleteDialog builds a confirmation dialog whose
 * positive button picks one of three delete paths. onHistoryItemLongClick fills the shared context
 * menu with a single delete entry and registers this object as its listener; the menu click comes
 * back through onContextMenuItemClick. A normal item click passes the item data to
 * TTSProtocolHelper.
 */
package com.alrivik.feature.audio.tts.history;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.tts.flutter.TTSProtocolHelper;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryModelManager;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryViewData;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;

import app.context2.Logger2;

import app.history2.HistoryStats;

import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;

public class TTSHistoryViewPresenter implements ContextMenuListener {
    private final Context mContext;
    private final TTSHistoryHistoryContract.IView mView;
    private final WindowManager2 mWindowManager;

    public TTSHistoryViewPresenter(Context context, WindowManager2 windowManager, TTSHistoryHistoryContract.IView historyView) {
        Logger2.info(windowManager);
        mContext = context;
        mView = historyView;
        mWindowManager = windowManager;
    }

    /**
     * isAll means every item was selected, and currEdit is the selectAll flag from the view.
     * selectItemsCount is used only in the title when isAll is false.
     */
    public void showDeleteDialog(boolean isAll, boolean currEdit, int selectItemsCount) {
        ProDialog3 deleteTipDialog = new ProDialog3(mContext, false, false);
        String titleText;
        if (isAll) {
            titleText = ResourceUtil.getString(R.string.text_tts_clear_visit_record);
        } else {
            // The selected count is placed into the format string, for example 3 for three checked
            // items.
            titleText = String.format(ResourceUtil.getString(R.string.text_history_delete_text), selectItemsCount);
        }
        deleteTipDialog.setTitleText(titleText);
        deleteTipDialog.setDialogType(1);
        deleteTipDialog.setMessageText(ResourceUtil.getString(R.string.delete_history_dialog_tip));
        deleteTipDialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 proDialog4, int buttonId, Object o) {
                if (buttonId == ProDialog4.BUTTON_ID_POSITIVE) {
                    if (isAll) {
                        // In this case every checked item is deleted one by one, and then the
                        // search-style empty view is shown. Otherwise all TTS history is cleared
                        // through deleteAllHistoryForWebSync and the plain empty view is shown.
                        if (currEdit) {
                            mView.deleteCheckedItem();
                            mView.showEmptyViewBySearch();
                        } else {
                            TTSHistoryModelManager.getInstance().deleteAllHistoryForWebSync();
                            mView.showEmptyView();
                        }
                    } else {
                        mView.deleteCheckedItem();
                    }
                    // Reported for every confirmed delete, whichever path was taken.
                    HistoryStats.reportDeleteItem("tts", currEdit);
                }
                return false;
            }
        });
        deleteTipDialog.setOnDismissListener(v -> {
            // Runs on every dismissal, whether or not the delete was confirmed. Outside edit mode
            // it clears the selection.
            if (!currEdit) {
                mView.unSelectAll();
            }
        });
        deleteTipDialog.show();
    }

    public boolean onHistoryItemLongClick(TTSHistoryViewData data) {
        // Returns true even when no menu is shown because the item has no data.
        if (data == null || data.getData() == null) return true;
        ContextMenuAdapter adapter = ContextMenuManager.getInstance().getOrCreateAdapter(mContext);
        // The adapter comes from a shared manager, so old items are cleared before the single
        // delete entry is added.
        adapter.clearItems();
        // 30018 is the item id checked again in onContextMenuItemClick; the two values must stay
        // the same.
        adapter.addTextItem(ResourceUtil.getString(R.string.delete_history_item), 30018);
        // The tag carries the long-pressed row's data; onContextMenuItemClick expects a
        // TTSHistoryViewData as its object argument.
        adapter.setTag(data);
        ContextMenuManager.getInstance().show(mContext, this);
        return true;
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem menuItem, Object viewData) {
        // Any object that is not a TTSHistoryViewData is ignored.
        if (!(viewData instanceof TTSHistoryViewData)) return;
        if (menuItem.getId() == 30018) {
            TTSHistoryViewData data = (TTSHistoryViewData) viewData;
            // deleteItem removes the row from the list before it removes it from the model
            // manager.
            mView.deleteItem(data);
        }
    }

    public void onHistoryItemClick(TTSHistoryViewData viewData) {
        // Items with no view data or no item data are not opened.
        if (viewData == null || viewData.getData() == null) return;
        TTSProtocolHelper.handleOpenHistory(viewData.getData());
    }
}
