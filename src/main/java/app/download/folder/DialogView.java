/*
 * View side of the folder dialog, giving the presenter a Context and a title setter.
 */
package app.download.folder;

import android.content.Context;

import presenter.PresenterAware;

public interface DialogView extends PresenterAware {

  Context getContext();

  void setTitle(String title);
}
