/*
 * Turns a click on a dialog's confirm button into a bookmark-dialog-confirm message sent through
 * the shared EventDispatcher; clicks on any other button send nothing, and false is returned in
 * both cases.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import message.EventDispatcher;
import message.MessageIds;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

class BookmarkDialogClickHandler implements DialogClickListener {

     BookmarkDialogClickHandler(BookmarkPresenter bookmarkPresenter) {

     }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int button_type, Object data) {
        if (button_type == ProDialog4.BUTTON_CONFIRM) {
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_BOOKMARK_DIALOG_CONFIRM);
        }
        return false;
    }
}
