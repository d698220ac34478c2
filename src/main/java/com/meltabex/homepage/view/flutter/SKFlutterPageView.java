/*
 * Page view that hosts a Flutter view in its frame layout. When its lifecycle reaches onCreate it
 * asks the presenter to load Flutter, so setPresenter must already have been called. When the
 * presenter's callback calls attachFlutterView, the container's view is added at full size with a
 * transparent background. A lifecycle observer is also registered so the container follows this
 * page's lifecycle.
 */
package com.meltabex.homepage.view.flutter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import flutterview.FlutterContainer;

import com.meltabex.homepage.view.SKUILifecycleAdapterView;
import com.meltabex.homepage.view.main.HomePagePresenter;

public class SKFlutterPageView extends SKUILifecycleAdapterView implements FlutterPageContract, DefaultLifecycleObserver {

    @Nullable
    private FlutterContainer flutterView;

    private FlutterPresenter presenter;

    public SKFlutterPageView(@NonNull Context context, @NonNull FlutterPageParams params, @NonNull Lifecycle lifecycle) {
        super(context, params, lifecycle);
        getLifecycle().addObserver(this);
    }

    @Override
    public void attachFlutterView(@NonNull FlutterContainer flutterView) {
        // Stored so the presenter can reach it through getFlutterView for back presses and window
        // pop.
        this.flutterView = flutterView;
        this.flutterView.getView().setBackgroundColor(Color.TRANSPARENT);
        getLifecycle().addObserver(new LifecycleFlutterObserver(flutterView));
        // -1 is MATCH_PARENT, so the Flutter view fills both dimensions.
        addView(this.flutterView.getView(), new FrameLayout.LayoutParams(-1, -1));
        // Asks for window insets to be dispatched again so the newly added view receives them.
        ViewCompat.requestApplyInsets(this.flutterView.getView());
    }

    @Override
    public View getContent() {
        return this;
    }

    @Nullable
    @Override
    public FlutterContainer getFlutterView() {
        return flutterView;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        presenter.loadFlutter(getContext());
    }

    @Override
    public void setPresenter(HomePagePresenter presenter) {
        // Throws ClassCastException if the presenter is not a FlutterPresenter.
        this.presenter = (FlutterPresenter) presenter;
    }
}
