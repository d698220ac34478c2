/*
 * Presenter contract for the home page. It covers lifecycle callbacks, search bar, logo and EvraNo
 * updates, camera case changes, notifications and configuration changes. It also extends
 * HomeSwipeDetector.SwipeListener, so the presenter receives swipe start, move and end callbacks
 * and supplies the touch threshold.
 */
package com.alrivik.feature.homepage;

import presenter.BasePresenter;

import android.content.res.Configuration;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.brivanix.operation.CameraUICase;

public interface HomeMainView extends BasePresenter, HomeSwipeDetector.SwipeListener {

    void setLogoVisible(boolean show, int fromPageIndex);

    void setVoiceSearchVisible(boolean visible);

    void onCameraUICaseChanged(@NonNull CameraUICase cameraUICase);

    void setLogoMarginBottom(int height);

    void onSearchBarRefresh();

    void refreshSearchBar();

    void refreshContent();

    void refreshEvraNo();

    /**
     * EvraNoClickListener passes a file path here.
     */
    void onEvraNoSelected(String query);

    void onHomeEnter();

    void onHomeResume();

    void onHomeHide();

    void onHomeShow();

    void onHomeDestroy();

    void onVisibilityChanged(int visibility);

    void onPageResume();

    void onPageStop();

    void setHomeBarEnabled(boolean enabled);

    /**
     * HomeSearchBarListener passes the left icon, the search bar, its hit-zone flag as enabled,
     * and the icon type.
     */
    void onSearchBarIconChanged(View leftView, AbsHomeSearchBar searchBar, boolean enabled, HomeSearchLeftBtnCmsModel.LeftIconType type);

    void setSearchHint(String input);

    void onCameraUICaseShow(@NonNull CameraUICase cameraUICase);

    void onNotification(int notificationType, Message message);

    String getSearchWord();

    void onConfigChanged(Configuration newConfig);

}
