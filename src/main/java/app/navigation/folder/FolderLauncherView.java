/*
 * A presenter-aware folder view that hands out its launcher page view and background view.
 */
package app.navigation.folder;

import android.view.View;

import presenter.PresenterAware;

import app.navigation3.NavigationPageView;

public interface FolderLauncherView extends PresenterAware {
    NavigationPageView getLauncherView();
    View getFolderBgView();
}
