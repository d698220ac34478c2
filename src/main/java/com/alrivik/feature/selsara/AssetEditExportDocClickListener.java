package com.alrivik.feature.selsara;

import android.view.View;

import com.alrivik.feature.study.main.ActionContract;

import click.SafeClickListener;

/**
 * The fast-export banner's export button: asks the presenter to export the asset as the document
 * type the banner offers (the category onFastExportItemChanged last showed). Like the window's
 * other buttons it forwards only an ActionContract action, and a tap with no presenter is dropped.
 */
class AssetEditExportDocClickListener extends SafeClickListener {

    final AssetEditWindow editWindow;

    AssetEditExportDocClickListener(AssetEditWindow window) {
        super();
        editWindow = window;
    }

    @Override
    protected void onSafeClick(View v) {
        AssetEditPresenter presenter = editWindow.getPresenter();
        if (presenter == null) {
            return;
        }
        // Categories are FileTypeHelper.getFileCategory's: Excel and PDF have their own actions,
        // every other category (Word is also its fallback) converts to Word.
        String fileType = AssetEditWindow.getFastExportFileType(editWindow);
        int action;
        if ("Excel".equals(fileType)) {
            action = ActionContract.ACTION_CONVERT_EXCEL;
        } else if ("PDF".equals(fileType)) {
            action = ActionContract.ACTION_EXPORT_PDF;
        } else {
            action = ActionContract.ACTION_CONVERT_WORD;
        }
        presenter.handleUiAction(ActionContract.UIAction.make(action));
    }
}
