/*
 * Contract a file list screen offers its presenter: the current selection, which may be null, the
 * presenter hookup, and its host window.
 */
package com.meltabex.file.view;

import androidx.annotation.Nullable;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import file.export.ExportDirContract;

import java.util.List;

public interface FileListView {

    @Nullable
    List<FileItem> getSelectedItems();

    void setPresenter(ExportDirContract presenter);

    AbsWindow getAbsWindow();

}
