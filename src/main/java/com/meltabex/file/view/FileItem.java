package com.meltabex.file.view;

import androidx.annotation.NonNull;

import model.FileInfo;

/**
 * Wraps a FileInfo together with a mutable selection flag. The info is never null.
 */
public class FileItem {
    @NonNull
    private final FileInfo info;
    private boolean selected;

    public FileItem(@NonNull FileInfo info) {
        this.info = info;
    }

    @NonNull
    public FileInfo getInfo() {
        return info;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
