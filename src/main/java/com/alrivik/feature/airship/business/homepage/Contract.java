/*
 * Declares the window base for the fake home page: an AbsWindow that is also PresenterAware,
 * leaving setPresenter for each subclass to implement.
 */
package com.alrivik.feature.airship.business.homepage;

import presenter.BasePresenter;
import presenter.PresenterAware;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

abstract class Contract {
  public abstract static class View extends AbsWindow implements PresenterAware {

    public View(Context context) {
      super(context);
    }

    @Override
    public abstract void setPresenter(BasePresenter presenter);
  }
}
