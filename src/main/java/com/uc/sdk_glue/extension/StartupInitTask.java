/*
 * Runs startup steps in a fixed order. It first calls the controller's initDI, then ICU
 * initialization, then looks up a library path from a global setting and stores it under setting
 * 201.
 */
package com.uc.sdk_glue.extension;

import android.text.TextUtils;

import com.uc.sdk_glue.webkit.WebViewEngineInitializer;

import org.chromium.base.global_settings.GlobalSettings2;
import org.chromium.base.global_settings.GlobalSettingsImpl;
import org.chromium.base.utils.AppContextUtil;

public final class StartupInitTask implements Runnable {
  @Override
  public void run() {
    controller.initDI();

    WebViewEngineInitializer.initIcu();

    String setting = GlobalSettings2.getSetting();
    String libPath = AppContextUtil.findBtmLibrary(setting);
    // A null or empty path leaves setting 201 untouched.
    if (!TextUtils.isEmpty(libPath)) {
      GlobalSettingsImpl.setSetting(201, libPath);
    }
  }

  public StartupInitTask(StartupController controller) {
    this.controller = controller;
  }

  public final StartupController controller;
}
