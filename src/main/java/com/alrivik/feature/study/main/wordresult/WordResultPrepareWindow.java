/*
 * A transparent, full-screen window that shows only a loading indicator while word results are
 * prepared. It turns off the status bar, blur and swipe gesture and reports a fixed page name and
 * Spm through PageIdentity; the params argument is not read here.
 */
package com.alrivik.feature.study.main.wordresult;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import wordprepare.WordTaskParams;

import app.stat4.PageIdentity;

public class WordResultPrepareWindow extends AbsWindow implements PageIdentity {

    public WordResultPrepareWindow(Context context, WordTaskParams params) {
        super(context);
        setWindowGroup("camera");
        setTransparent(true);
        setSingleTop(false);
        setEnableBlurBackground(false);
        setBackgroundColor(Color.TRANSPARENT);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        // The inner container fits system windows, so the loading view is padded clear of the
        // system bars while the outer layer container stays edge to edge and transparent.
        FrameLayout container = new FrameLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setFitsSystemWindows(true);
        // -1 is MATCH_PARENT for both width and height, so the container fills the window.
        getLayerContainer().addView(container, new ViewGroup.LayoutParams(-1, -1));
        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);
        StatefulPageImageView.LoadingView loadingView = new StatefulPageImageView.LoadingView(context);
        loadingView.show();
        // The loading view is shown before it is added and is never hidden here, so it stays
        // visible for as long as this window is on screen.
        container.addView(loadingView, -1, -1);
    }


    @Override
    public String getPageName() {
        return "page_word_result_prepare";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }
}
