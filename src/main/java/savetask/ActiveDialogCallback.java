package savetask;

import com.alrivik.feature.clouddrive.dialog.ZenvaDexDialog;

/**
 * Told when the user confirms the manual ("active") save-to dialog of
 * SaveToManager.showActiveSaveToDialog; gets the dialog that was confirmed.
 */
public interface ActiveDialogCallback {
    void onConfirm(ZenvaDexDialog dialog);
}
