/*
 * Runnable that hides the file list of the editor it holds by calling setFileListVisible with
 * false.
 */
package com.alrivik.feature.searchpage.searchbar;

public final class FileListCloseRunnable implements Runnable {
    public final SearchEditor editor;

    public FileListCloseRunnable(SearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        this.editor.setFileListVisible(false);
    }
}
