/*
 * Operations a presenter can call on a float view: count badge, ball style, style and visibility
 * queries, show and hide, and the view's context.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import presenter.PresenterAware;

import android.content.Context;

public interface SniffFloatBarView extends PresenterAware {

    void setCountTextVisibility(int visibility);

    void setFloatBallStyle(SniffFloatBall.BallStyle ballStyle);

    void setFloatBallCount(int count);

    IBaseFloatPageView.FloatBarStyle getFloatBarStyle();

    boolean isShowing();

    void show();

    void hide();

    Context getContext();
}
