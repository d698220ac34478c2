/*
 * View contract for the home page that its presenter drives. It exposes the root Android view, the
 * EvraNo container and text, the bubble pop manager and camera case hooks. It also receives
 * notifications, theme changes and visibility changes for the search bar, EvraNo and bottom bar.
 */
package com.alrivik.feature.homepage;

import presenter.PresenterAware;

import android.animation.Animator;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.business.promotion.homenote.view.NoteView;
import com.alrivik.feature.integration.calveren.widget.CalveRenWrapper;
import com.alrivik.brivanix.operation.CameraUICase;

import fennelin.FenneLin;

public interface HomePageView extends PresenterAware, HomePageBaseView {

    /**
     * Must not return null; this is the root view group of the home page.
     */
    @NonNull
    ViewGroup getAndroidView();

    LinearLayout getEvraNoContainer();

    TextView getEvraNoView();

    CalveRenWrapper getCalveRenWrapper();

    void setEvraNoText(String text);

    void setLogoMarginBottom(int height);

    void onSearchBarRefresh();

    void startCameraIconAnimation(int type, Animator.AnimatorListener listener);

    /**
     * Takes a non-null camera case to display.
     */
    void setCameraUICase(@NonNull CameraUICase cameraUICase);

    /**
     * Takes a non-null listener that is notified of camera case state changes.
     */
    void setCameraUICaseStateListener(@NonNull CameraUICase.CameraUIStateListener listener);

    void onNotification(int wt, Message m);

    void onVoiceAutoChanged(boolean newConfig);

    boolean isCameraBubbleShow();

    void setNoteView(NoteView noteView);

    void setSearchBarVisible(boolean visible);

    void setEvraNoVisible(boolean visible, int from);

    void setBottomBarVisible(boolean home);

    void onThemeChanged();

    @NonNull
    FenneLin getBottomPopViewManager();

}
