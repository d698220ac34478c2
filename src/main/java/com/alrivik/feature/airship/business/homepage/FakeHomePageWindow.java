/*
 * Shows a FakeHomePage over a mirror of the presenter's home content view. The presenter, a
 * HomePageContainer, must be set before initContent, which fills the page from the presenter's
 * home page and toolbar and registers for logo changes. Certain window state changes start the
 * logo slide, and a destroy state unregisters and releases the presenter. Theme changes bind every
 * mirror again to the current views.
 */
package com.alrivik.feature.airship.business.homepage;

import android.content.Context;
import android.view.View;

import presenter.BasePresenter;

import app.keyboard.StatusBarHelper;

import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.ui.widget.MirrorView;
import com.alrivik.ui.widget.PausableWindow;

import app.homepage.HomePageContainer;

public class FakeHomePageWindow extends Contract.View implements PausableWindow {
  FakeHomePage contentView;
  MirrorView presenterViewMirror;
  HomePageContainer presenter;
  /**
   * Swaps in a fresh logo mirror whenever the home page proxy reports a change.
   */
  private HomePageProxyManager.Listener homePageListener = () -> {
    if (contentView != null) {
      contentView.replaceLogoMirror();
    }
  };

  public FakeHomePageWindow(Context context, int spacing, String spm) {
    super(context);
    setTransparent(true);
    setStatusBarShow(false);
    setSingleTop(false);
    // The window's spacing argument becomes the page's height, and the status bar height becomes
    // its spacing, so the mirrors sit one status bar height lower than their sources.
    contentView = new FakeHomePage(context, spacing, StatusBarHelper.getStatusBarHeight());
    setWindowNickName("FakeHomePageWindow");
  }

  public void initContent() {
    contentView.setHomePage(presenter.getHomePage());
    contentView.setHomeToolBar(presenter.getHomeToolbarView());
    addLayer(contentView);
    if (presenterViewMirror == null) {
      presenterViewMirror = new MirrorView(getContext());
      // Index 0 keeps the content mirror beneath the fake page layer.
      addLayer(presenterViewMirror, 0);
    }
    onThemeChanged();
    HomePageProxyManager.getInstance().addListener(homePageListener);
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onWindowStateChange(byte newState) {
    super.onWindowStateChange(newState);
    switch (newState) {
    // State codes 8 and 17 start the logo slide and 13 tears the window down; any other state
    // reaches only the superclass.
    case 8:
    case 17:
      onResume();
      break;
    case 13:
      onDestroy();
      break;
    }
  }

  @Override
  public void onResume() {
    contentView.startLogoAnimation();
  }

  @Override
  public void onPause() {

  }

  @Override
  public void onDestroy() {
    HomePageProxyManager.getInstance().removeListener(homePageListener);
    // Clearing presenter afterwards lets the swipe callback see that the window is gone, since it
    // null-checks presenter.
    presenter.onDestroy();
    presenter = null;
    presenterViewMirror = null;
  }

  @Override
  public void setPresenter(BasePresenter presenter) {
    this.presenter = (HomePageContainer) presenter;
    setWindowCallBacks(this.presenter);
    // The swipe callback feeds scroll positions back into contentView.
    FakeHomePageWindowCallback listener = new FakeHomePageWindowCallback(this);
    this.presenter.setAirShipCallback(listener);
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onThemeChanged() {
    super.onThemeChanged();
    if (presenter != null) {
      View presenterView = presenter.getHomeContentView();
      if (presenterView != null) {
        // Clearing the source first makes the mirror bind afresh even when the content view is the
        // same object.
        presenterViewMirror.setSourceView(null);
        presenterViewMirror.setSourceView(presenterView);
      }
    }
    contentView.clearSourceViews();

  }
}
