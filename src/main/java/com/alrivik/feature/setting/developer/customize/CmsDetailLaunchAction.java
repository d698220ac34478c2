/*
 * Developer action that opens CMSDataDetailActivity, starting it from the application context
 * instead of an Activity.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Intent;

import com.alrivik.cms.test.CMSDataDetailActivity;

import app.context2.AppContextHolder;
import devsetting.ActionCallback;

public final class CmsDetailLaunchAction implements ActionCallback {
  @Override
  public final void execute() {
    Intent intent = new Intent(AppContextHolder.getAppContext(), CMSDataDetailActivity.class);
    // The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
    // start an activity from it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AppContextHolder.getAppContext().startActivity(intent);
  }
}
