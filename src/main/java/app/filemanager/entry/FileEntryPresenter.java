/*
 * Presenter contract for the file manager entry screen. It adds one action to open the entry
 * dialog.
 */
package app.filemanager.entry;

import presenter.BasePresenter;

public interface FileEntryPresenter extends BasePresenter {
    void showEntryDialog();
}
