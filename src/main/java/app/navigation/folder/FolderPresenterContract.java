/*
 * Presenter contract for a navigation folder, covering launcher and edit-view state, the
 * enter-edit flag, and opening or showing the folder.
 */
package app.navigation.folder;

import presenter.BasePresenter;

public interface FolderPresenterContract extends BasePresenter {
    boolean isLauncherEditing();

    boolean isEditViewShowing();

    boolean isEnterNaviEdit();

    void setEnterNaviEdit(boolean enterNaviEdit);

    void openFolder();

    void showFolder();
}
