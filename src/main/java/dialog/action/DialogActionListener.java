/*
 * Receives the confirm or cancel choice from the dialog click classes before they dismiss the
 * dialog.
 */
package dialog.action;

public interface DialogActionListener {
    void onConfirm();

    void onCancel();
}
