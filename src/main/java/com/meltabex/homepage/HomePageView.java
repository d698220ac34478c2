/*
 * View contract for the home page, a lifecycle owner and main page view that takes its presenter
 * and bottom-bar listener and exposes its bottom bar and display size.
 */
package com.meltabex.homepage;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.selsara.document.mainpage.MainPageView;

import bottombar.TransformListener;
import bottombar.BottomBarListener;

public interface HomePageView extends LifecycleOwner, MainPageView {
    void setPresenter(HomePagePresenter presenter);
    void setBottomBarListener(BottomBarListener listener);
    @NonNull
    int[] getPageDisplaySize();
    TransformListener getBottomBar();
}
