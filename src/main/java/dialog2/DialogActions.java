/*
 * Callback pair for a dialog's two outcomes: cancel and confirm.
 */
package dialog2;

public interface DialogActions {
    void onCancel();

    void onConfirm();
}
