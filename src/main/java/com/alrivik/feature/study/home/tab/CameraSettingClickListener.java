/*
 * Forwards a click to HomeCameraSettingView.invokeToggleExpand with the view's expand icon and the
 * flag true; the given debounceMs goes to SafeClickListener's constructor.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import click.SafeClickListener;

class CameraSettingClickListener extends SafeClickListener {

  final HomeCameraSettingView settingView;

  CameraSettingClickListener(HomeCameraSettingView targetView, long debounceMs) {
    super(debounceMs);
    settingView = targetView;
  }

  @Override
  protected void onSafeClick(View clickedView) {
    HomeCameraSettingView.invokeToggleExpand(
        settingView, HomeCameraSettingView.getExpandIcon(settingView), true);
  }
}
