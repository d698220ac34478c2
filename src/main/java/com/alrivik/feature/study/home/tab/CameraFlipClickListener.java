/*
 * Handles a tap on the camera flip control by toggling the retry-progress value in the setting
 * view's model between 0 and 1. It also clears the privacy-agreed flag if that flag is set, then
 * passes a stat task to ThreadManager.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

import click.SafeClickListener;

class CameraFlipClickListener extends SafeClickListener {

  final HomeCameraSettingView settingView;

  CameraFlipClickListener(HomeCameraSettingView targetView) {
    super();
    settingView = targetView;
  }

  @Override
  protected void onSafeClick(View currentView) {

    Integer idx =
        (Integer) HomeCameraSettingView.getSettingVModel(settingView).getRetryProgress().getValue();
    // 1 or no value switches to 0, any other value switches to 1
    boolean switchToOne = idx != null && idx != 1;
    HomeCameraSettingView.getSettingVModel(settingView).getRetryProgress()
        .postValue(switchToOne ? 1 : 0);
    // The flag is cleared only when it holds Boolean.TRUE; false or null leave it unchanged.
    if (HomeCameraSettingView.getSettingVModel(this.settingView).getPrivacyAgreed().getValue()
        == Boolean.TRUE) {
      HomeCameraSettingView.getSettingVModel(this.settingView).getPrivacyAgreed()
          .setValue(Boolean.FALSE);
    }
    ThreadManager.execute(new CameraFlipStatTask(this));
  }
}
