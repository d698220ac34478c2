/*
 * Callbacks for the save dialog's open-file and open-folder actions.
 */
package app.ui.dialog;

public interface SaveDialogListener {
    void onOpenFile();
    void onOpenFolder();
}
