/*
 * Page view contract that receives the Flutter container from the presenter's callback and returns
 * it for key handling and teardown.
 */
package com.meltabex.homepage.view.flutter;

import androidx.annotation.NonNull;

import com.meltabex.homepage.view.HomePageView;

import flutterview.FlutterContainer;

public interface FlutterPageContract extends HomePageView {

    void attachFlutterView(@NonNull FlutterContainer flutterView);

    FlutterContainer getFlutterView();

}
