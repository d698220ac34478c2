/*
 * Maps list-dialog clicks to dispatcher messages. Action 8 sends DIALOG_ITEM_8_SELECTED, action 9
 * sends DIALOG_ITEM_9_SELECTED, and any other action is ignored.
 */
package app.aistudio.settings;

import com.alrivik.ui.prodialog.ListDialog;

import message.EventDispatcher;

import studio.StudioMessages;

public final class DialogActionListener implements ListDialog.OnItemClickListener {
    @Override
    public final void onItemClick(int action) {
        if (action == 8) {
            EventDispatcher.getInstance().sendMessage(StudioMessages.DIALOG_ITEM_8_SELECTED);
        } else if (action == 9) {
            EventDispatcher.getInstance().sendMessage(StudioMessages.DIALOG_ITEM_9_SELECTED);
        }
    }
}
