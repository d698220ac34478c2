package com.alrivik.feature.gaokao;

/**
 * The action listener GaoKaoExportPDFDialog delivers its button clicks to.
 */
public interface GaoKaoExportPDFActionHandler extends GaoKaoExportPDFDialog.ShareDialogActionListener {
    void onAction(GaoKaoExportPDFDialog.ShareDialogAction action);
}
