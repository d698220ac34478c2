/*
 * Presenter contract for the add-folder flow: it binds a DialogView, reacts to item clicks,
 * confirmation and dismissal, toggles loading, and offers goBack.
 */
package app.download.folder;

import presenter.BasePresenter;

public interface AddFolderPresenter extends BasePresenter {

  void onItemClick(int position);

  void bindView(DialogView view);

  void onDialogDismissed();

  void onConfirm();

  void setLoading(boolean compileFolder);

  void goBack();
}
