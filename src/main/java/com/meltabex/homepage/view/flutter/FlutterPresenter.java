/*
 * Presenter contract that adds loadFlutter, which starts creating a page's Flutter view for the
 * given context.
 */
package com.meltabex.homepage.view.flutter;

import android.content.Context;

import com.meltabex.homepage.view.main.HomePagePresenter;

public interface FlutterPresenter extends HomePagePresenter {

    void loadFlutter(Context context);

}
