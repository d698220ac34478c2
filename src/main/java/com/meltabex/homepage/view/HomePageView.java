/*
 * Contract for a home page view: it is a lifecycle owner and pausable window, exposes its content
 * view and accepts a presenter.
 */
package com.meltabex.homepage.view;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.meltabex.homepage.view.main.HomePagePresenter;
import com.alrivik.ui.widget.PausableWindow;

public interface HomePageView extends LifecycleOwner, PausableWindow {

    View getContent();

    void setPresenter(HomePagePresenter presenter);
}
