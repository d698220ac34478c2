/*
 * Callback contract that adds show, action and close notifications to DialogActions.
 */
package app.popup3;

import dialog2.DialogActions;

public interface PopupListener extends DialogActions {

    void onAction();

    void onClose();

    void onShow();
}
