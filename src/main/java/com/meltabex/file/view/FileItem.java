/*
 * Wraps a browser file record with a selection flag, so list rows can track which files the user
 * has picked.
 */
package com.meltabex.file.view;

import androidx.annotation.NonNull;

public class FileItem {
    @NonNull
    private final file.browser.FileItem info;
    /**
     * False until setSelected is called; it is kept apart from the wrapped record.
     */
    private boolean selected;

    public FileItem(@NonNull file.browser.FileItem info) {
        this.info = info;
    }

    @NonNull
    public file.browser.FileItem getInfo() {
        return info;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
