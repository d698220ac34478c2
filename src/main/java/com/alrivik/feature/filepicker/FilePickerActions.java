package com.alrivik.feature.filepicker;

import android.net.Uri;

import com.ui.edittext.ContextMenuItem;

import java.util.List;

/**
 * What a file-picker window asks of the controller behind it: its toolbar, the toolbar and
 * button clicks, the import entries and the context menu.
 */
public interface FilePickerActions {

    PickToolBar getWindowToolBar();

    void onNextStepClick();

    void onCancelClick();

    void onPreClick(int position, boolean isMultiSelect);

    void onSelectAllClick(boolean isSelectAll);

    void onSelectPathClick();

    void onFileFilterClick(String type);

    void onWxImportClick();

    void onImageImportClick();

    void onSafFileImport(List<Uri> uris);

    void onContextMenuItemClick(ContextMenuItem menuItem, Object params);

    void onContextMenuShow();

    void onContextMenuHide();
}
