/*
 * Runnable that hides the editor's file list when run; its body matches FileListCloseRunnable.
 */
package com.alrivik.feature.searchpage.searchbar;

public final class FileListDismissRunnable implements Runnable {
    public final SearchEditor editor;

    public FileListDismissRunnable(SearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        this.editor.setFileListVisible(false);
    }
}
