/*
 * Passes a rename confirmed in the rename dialog to the asset edit window's static
 * onFileNameChanged, along with the window and asset id given at construction; cancelling does
 * nothing.
 */
package app.selsara;

import com.alrivik.feature.selsara.AssetEditWindow;

import app.common.dialog.RenameExportDialog;

public final class AssetNameChangeListener implements RenameExportDialog.RenameListener {

    private final AssetEditWindow assetEditWindow;
    private final String assetId;

    public AssetNameChangeListener(AssetEditWindow assetEditWindow, String assetId) {
        this.assetEditWindow = assetEditWindow;
        this.assetId = assetId;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public final void onChange(String s) {
       AssetEditWindow.onFileNameChanged(assetEditWindow, assetId, s);
    }
}
